/*
 * Composer for a session's live message stream. onViewCreated wires a text watcher that enables
 * Post only for non-empty text, hides the anonymous checkbox when configuration says so, and sets
 * up the Cancel and Post handlers. onStart focuses the field and opens the keyboard, and onStop
 * hides it again. Post announces the message on the event bus, stores it for the session, asks the
 * live API to sync that session's messages and closes the composer. The session id is read from
 * Nav once and cached.
 */
package com.selbero.azimov.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.content.live.SessionMessages;
import com.selbero.azimov.services.SessionLiveApi;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.agenda.events.MessageComposedEvent;
import com.selbero.azimov.model.FragmentMode;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ListRefresher;

import app.config.AppConfig;
import app.config.LocalizedStrings;

public class SessionLiveStreamComposerFragment extends BaseFragment2 {
    private TextView postButton;
    /**
     * Filled from Nav on first use and reused after that.
     */
    private String sessionIdCache;

    private EditText composerEdit;
    private CheckBox anonymousCheckBox;

    private void closeComposer(){
        // Both Cancel and a successful Post leave through here.
        ListRefresher.dismiss(getActivity());
    }

    private String getSessionIdOrDefault() {
        if(sessionIdCache == null){
            sessionIdCache = getNav().getSessionId();
        }

        return sessionIdCache;
    }

    @Override
    public FragmentMode getMode() {
        return FragmentMode.SLAVE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.session_live_stream_composer, container, false);
    }

    @Override
    public void onStart() {
        AppUtils.isDualPaneLayout(getActivity());
        // Runs before super.onStart and relies on composerEdit having been found in onViewCreated.
        // ADJUST_PAN pans the window instead of resizing it, which keeps the focused field visible
        // above the keyboard.
        composerEdit.requestFocus();

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        AppUtils.showKeyboard(getActivity(), composerEdit);

        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard opened in onStart.
        AppUtils.hideFragmentKeyboard(this);
        AppUtils.isSlavePaneShown(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        composerEdit = (EditText)getView().findViewById(ResourceIds.session_live_stream_composer_edit);
        composerEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks the raw length, so any character, spaces included, enables the button.
                postButton.setEnabled(s.length() > 0);

            }
        });

        anonymousCheckBox = (CheckBox) getView().findViewById(ResourceIds.checkbox_anonymous);

        if(AppConfig.isHideAnonymousStreamMessagingCheckBox()){
            // INVISIBLE keeps the checkbox's space and its checked state, which Post still reads.
            anonymousCheckBox.setVisibility(View.INVISIBLE);
        }

        view.findViewById(ResourceIds.btn_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text closes at once; anything else asks for
                // confirmation, and the No button only dismisses the dialog.
                if(TextUtils.isEmpty(composerEdit.getText().toString().trim())) {
                    closeComposer();
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(StringResourceIds.cancel)
                            .setMessage(StringResourceIds.session_live_stream_composer_cancel_confirm)
                            .setPositiveButton(StringResourceIds.yes,
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        closeComposer();
                                    }

                                })
                            .setNegativeButton(StringResourceIds.no, null)
                            .create()
                            .show();
                }
            }
        });

        postButton = (TextView)view.findViewById(ResourceIds.btn_post);
        postButton.setText(LocalizedStrings.getSessionLiveStreamComposerPost());
        // Stays disabled until the watcher sees text.
        postButton.setEnabled(false);

        postButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // An empty field gets an inline error; the stored message is trimmed.
                if(TextUtils.isEmpty(composerEdit.getText())) {
                    composerEdit.setError(getString(StringResourceIds.error_empty_message));
                } else {
                    // The event is posted before the message is stored and synced.
                    EventBus.post(new MessageComposedEvent());

                    // Stored with kind MESSAGE and the checkbox's anonymous flag.
                    SessionMessages.addMessage(getAppContext(), getSessionIdOrDefault(),
                            composerEdit.getText().toString().trim(),
                            SessionMessages.MessageKind.MESSAGE, null,
                            anonymousCheckBox.isChecked());

                    // The sync uses the same cached session id as the stored message.
                    SessionLiveApi.getInstance().syncMessages(getActivity(), getSessionIdOrDefault());
                    closeComposer();
                }
            }
        });
    }
}
