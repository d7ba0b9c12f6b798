/*
 * Loads the field definitions for the account form, keeps them across recreation through a Bundle,
 * and submits filled fields to AttendeeManager. restoreState triggers the first load. It pushes
 * saved fields to the view, or, when none were saved, loads them from AppConfig on a background
 * thread. submitAccount shows the loading state. On the main thread it then either reports success
 * or returns the view to its content.
 */
package app.createaccount;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import app.config.AppConfig;
import app.core.presenter.BasePresenter;
import app.main.ticket.createaccount.model.AccountField;
import app.main.ticket.createaccount.model.AccountFieldLoader;

import com.selbero.azimov.callbacks.BooleanCallback;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.util.AppUtils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Handles the fetching of the account fields
 */
public class AccountPresenter extends BasePresenter<AccountFormView>
{
    private final AccountFieldLoader fieldLoader;
    private final Handler handler;

    /**
     * Null until restored or loaded; saveState writes whatever is here, null included.
     */
    private ArrayList<AccountField> accounts;

    public AccountPresenter(Activity activity)
    {
        this.fieldLoader = new AccountFieldLoader();
        // Bound to the activity's main looper so that loaded fields reach the view on the UI
        // thread.
        handler = new Handler(activity.getMainLooper());
    }

    /**
     * Save field state
     */
    public void saveState(Bundle out)
    {
        if (out != null)
        {
            // restoreState reads this same key back, so the two strings must stay identical.
            out.putParcelableArrayList(
                    "com.pritelor.screen.createaccount.CreateAccountPresenter",
                    accounts
            );
        }
    }

    /**
     * restore previous field state
     */
    public void restoreState(Bundle bundle)
    {
        if (bundle != null)
        {
            // Null when the bundle lacks this key, which falls through to a fresh load below.
            accounts = bundle.getParcelableArrayList("com.pritelor.screen.createaccount.CreateAccountPresenter");

            AccountFormView view = getView();
            if (view != null)
            {
                // The view gets the restored list even when it is null, before the reload below
                // replaces it.
                view.setData(accounts);
            }
        }

        if (accounts == null)
        {
            new AsyncTask<Void, Void, ArrayList<AccountField>>()
            {

                @Override
                protected ArrayList<AccountField> doInBackground(Void... voids)
                {
                    return fieldLoader.loadFields(AppConfig.getCreateAccountFields());
                }

                @Override
                protected void onPostExecute(final ArrayList<AccountField> fields)
                {
                    super.onPostExecute(fields);

                    // Cached so that a later saveState stores the loaded list instead of
                    // triggering another load after recreation.
                    accounts = fields;

                    // onPostExecute already runs on the main thread; posting defers delivery to a
                    // later message on the same looper.
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            AccountFormView view = getView();
                            if (view != null)
                            {
                                view.setData(fields);
                            }
                        }
                    });

                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * send a request to create a new account.
     */
    public void submitAccount(Collection<AccountField> fields)
    {
        AccountFormView view = getView();
        if (view != null)
        {
            view.showLoading();
        }

        // The result is moved to the main thread before the view is touched.
        AttendeeManager.getInstance().onItemsLoaded(fields, new BooleanCallback()
        {
            @Override
            public void onChanged(final Boolean result)
            {
                AppUtils.runOnMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AccountFormView sendToView = getView();

                        if (sendToView != null)
                        {
                            // A null result counts as failure, the same as false; the progress
                            // dialog is closed and the form stays for another attempt.
                            if (result != null && result)
                            {
                                sendToView.onAccountCreated();
                            }
                            else
                            {
                                // there was an error
                                sendToView.showContent();
                            }
                        }
                    }
                });
            }
        });
    }
}
