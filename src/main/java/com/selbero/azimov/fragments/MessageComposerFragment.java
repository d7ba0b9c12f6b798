/*
 * Abstract base for a message thread screen with a text box and a send button. Subclasses supply
 * the cursor adapter, the submit action, the empty-input error text and the way messages are
 * reloaded. onLoadState builds the adapter, wires the send button, makes the list grow from the
 * bottom and keeps the soft keyboard hidden, then restarts loader 0 and reloads. onViewCreated
 * must have found the input and button views first, because the send listener uses them. Each
 * send, and the refresh action in the menu, fetches the messages again.
 */
package com.selbero.azimov.fragments;

import android.app.Dialog;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.Controller;
import com.selbero.azimov.ColorRes;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.adapter.BaseCursorAdapter;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.util.AppUtils;

import androidx.core.view.MenuItemCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public abstract class MessageComposerFragment extends CheckableListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private BaseCursorAdapter adapter;
    private EditText messageInput;
    private Button sendButton;


    @Override
    protected void onLoadState(Bundle savedState) {
        super.onLoadState(savedState);

        adapter = createMessageAdapter();
        // Send btn
        setupSendButton();

        ListView view = getListView();
        view.setAdapter(adapter);
        // Stacking from the bottom with always-scroll transcript mode keeps the newest message in
        // view as rows are added.
        view.setStackFromBottom(true);
        view.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        // Force the last row to be visible on new item added
        view.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Selects the last row on every data change; for example, 20 rows selects position
                // 19.
                getListView().setSelection(getListView().getAdapter().getCount() -1);
            }
        });

        Dialog dialog = AppUtils.findParentDialog(this);
        // Inside a dialog the dialog's window is used; otherwise the activity's window is used.
        Window window = dialog != null ? dialog.getWindow() : getActivity().getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        restartLoader();
        reloadMessages();
    }

    /**
     * Submits first, then restarts the loader and asks the subclass to reload, so the list picks
     * up the message just sent.
     */
    protected void sendMessage(String input) {
        // Submit
        submitMessage(input);

        // Restart the loader
        restartLoader();

        // Refresh messages list
        reloadMessages();
    }

    protected void setupSendButton() {
        // Without a view the button was never found, so no click listener is installed.
        if (getView() == null) {
            return;
        }
        sendButton.setOnClickListener(v -> {
            // The text is trimmed, so input made only of spaces counts as empty and shows the
            // error instead of being sent.
            final String input = messageInput.getText().toString().trim();

            if (TextUtils.isEmpty(input)) {
                messageInput.setError(getString(getEmptyErrorResId()));
                return;
            }

            AppUtils.hideKeyboardFromWindow(getActivity(), v.getWindowToken());
            // The box is cleared before sending; the text is already held in input.
            messageInput.setText("");

            // Submit
            sendMessage(input);
        });
    }

    protected void restartLoader() {
        // Uses loader id 0 with no arguments. Restarting drops the previous loader's data and runs
        // the query again.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Drawable refreshIcon = ContextCompat.getDrawable(Controller.getAppContext(), DrawableRes.ic_action_refresh);
        ThemeResources.tintDrawable(getAppContext(), refreshIcon, ColorRes.actionbar_icon);
        MenuItem menuItem = menu.add(StringResourceIds.refresh)
                .setIcon(refreshIcon)
                .setOnMenuItemClickListener(item -> {
                    reloadMessages();
                    return true;
                });
        // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, so the refresh icon always sits in the action bar.
        MenuItemCompat.setShowAsAction(menuItem, 2);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageInput = (EditText) view.findViewById(ResourceIds.edit_text_message);
        sendButton = (Button) view.findViewById(ResourceIds.btn_send);
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.changeCursor(data);
        setLoading(true);
    }

    /**
     * Create the messages cursor adapter
     */
    protected abstract BaseCursorAdapter createMessageAdapter();

    /**
     * Submit the message
     *
     * @param input - the input text
     */
    protected abstract void submitMessage(String input);

    /**
     * Return the res id of the string to show in case of empty message
     */
    protected abstract int getEmptyErrorResId();

    /**
     * Load new messages
     */
    protected abstract void reloadMessages();


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // adapter is still null if the loader resets before onLoadState has run.
        if (adapter != null) {
            // Remove old cursor
            adapter.changeCursor(null);
        }
    }
}
