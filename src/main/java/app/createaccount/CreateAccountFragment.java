/*
 * Hosts the create-account screen and serves as its own AccountFormView for an AccountPresenter.
 * onViewCreated builds a DynamicAccountForm over the layout's row container. onActivityCreated
 * then has the presenter restore or load the fields, which arrive through setData. The submit
 * button validates the form before passing its fields to the presenter. The progress dialog opened
 * by showLoading is closed by showContent on failure, or by onAccountCreated, which then navigates
 * back.
 */
package app.createaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.DialogFragment;

import app.config.LocalizedStrings;
import app.main.ticket.createaccount.binder.FieldViewFactory;
import app.main.ticket.createaccount.model.AccountField;
import app.main.ticket.createaccount.rules.FieldRulesProvider;

import com.pritelor.core.fragment.PresenterFragment;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.MenuRes;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.ads.DialogFactory;

import java.util.List;

/**
 * Shows the create account view
 */
public class CreateAccountFragment extends PresenterFragment<AccountFormView, AccountPresenter>
        implements AccountFormView
{
    /**
     * Exists only between onViewCreated and onDestroy, so setData and the submit handler check it
     * for null.
     */
    private CreateAccountView form;
    /**
     * Progress dialog from the most recent showLoading, kept so that showContent and
     * onAccountCreated can dismiss it.
     */
    private DialogFragment dialog;

    private void goBack()
    {
        ComponentActivity activity = getActivity();
        if (activity != null)
        {
            activity.onBackPressed();
        }
    }

    @Override
    public void setData(List<AccountField> result)
    {
        if (form != null)
        {
            // Replaces every row with the given fields; a null list leaves an empty form.
            form.setEntries(result);
        }
    }

    @Override
    protected AccountPresenter createPresenter()
    {
        return new AccountPresenter(getActivity());
    }

    @Override
    protected AccountFormView createView()
    {
        // The fragment itself implements the view interface, so the presenter calls back into this
        // object.
        return this;
    }

    @Override
    public void showLoading()
    {
        dialog = DialogFactory.showProgressDialog();
    }

    @Override
    public void showContent()
    {
        if (dialog != null)
        {
            dialog.dismiss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated, so the form already exists when restored fields are pushed to
        // it; a null bundle on first creation starts a fresh load.
        presenter.restoreState(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        menu.clear();
        inflater.inflate(MenuRes.menu_create_user, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(LayoutIds.fragment_create_user, container, false);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Later presenter callbacks then find no form and do nothing.
        form = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == ResourceIds.menu_item_cancel)
        {
            goBack();
        }

        // Returning true for every item, not only cancel, marks every selection as handled here.
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // The presenter stores its field list under its own key in this same bundle.
        presenter.saveState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        ViewGroup rows = (ViewGroup) view.findViewById(ResourceIds.ll_rows);

        FieldViewFactory viewFactory = new FieldViewFactory(getContext());
        FieldRulesProvider rulesProvider = new FieldRulesProvider();

        // FieldViewFactory and FieldRulesProvider are passed where the form takes a binder factory
        // and a rules factory.
        form = new DynamicAccountForm(rows, viewFactory, rulesProvider);

        Button submit = (Button) view.findViewById(ResourceIds.btn_action);

        submit.setText(LocalizedStrings.getCreateAccountSubmitButtonTitle());

        submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Nothing is sent unless validate passes for every row and every compared pair.
                if (form != null && form.validate())
                {
                    presenter.submitAccount(form.getFields());
                }
            }
        });
    }

    @Override
    public void onAccountCreated()
    {
        // Closes the progress dialog before leaving, so it does not outlive the screen.
        if (dialog != null)
        {
            dialog.dismiss();
        }

        goBack();
    }
}
