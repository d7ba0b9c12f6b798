/*
 * Drives username and password sign-in on top of AttendeeManager. startLogin remembers the
 * caller's callback and shows the login dialog on the main thread. handleSubmit validates the two
 * fields and calls submitLogin, which posts the credentials through login. Both login and the
 * account creation in onItemsLoaded need a non-empty token in the answer, then pass it with the
 * refresh token to loginWithTokens, which reports to the callback.
 */
package com.selbero.azimov.services;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.selbero.azimov.Controller;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.api.ApiType;
import com.selbero.azimov.callbacks.BooleanCallback;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.Logger;

import app.main.ticket.createaccount.model.AccountField;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The attendee service of products that sign in with a user name and password: the login dialog,
 * the check of its form, and the login request whose tokens start the attendee's session.
 */
public class FormSubmitter extends AttendeeManager {

    /** The callback of the login started last, told the outcome once it is known. */
    protected BooleanCallback loginCallback;

    public BooleanCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(BooleanCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void startLogin(FragmentActivity parent, BooleanCallback callback) {
        // A null activity or an existing fragment tagged login makes the call a no-op, and the
        // callback is then neither stored nor called.
        if (parent == null || parent.getSupportFragmentManager().findFragmentByTag("login") != null) {
            // a login dialog is already showing
            return;
        }
        // Overwrites any earlier callback, so only the latest caller is remembered.
        loginCallback = callback;
        AppUtils.runOnMainThread(new LoginDialogRunnable(parent));
    }

    /**
     * @return whether a failed account check still lets the attendee in (the event's lazy login)
     */
    public boolean isLazyLoginEnabled() {
        Boolean lazy = Settings2.getBoolean("CONFIG_lazy_login_enabled", false);
        // A null setting counts as off.
        return lazy != null && lazy;
    }

    /**
     * Checks the login form and submits it: both fields are required, and an empty one shows its
     * error.
     */
    public void handleSubmit(FragmentActivity activity, View anchorView, TextInputLayout usernameLayout,
                             TextInputLayout passwordLayout, BooleanCallback callback, View clicked) {
        // Texts are trimmed, so a field holding only spaces counts as empty.
        String username = textOf(usernameLayout);
        String password = textOf(passwordLayout);
        boolean valid = true;
        if (TextUtils.isEmpty(username)) {
            usernameLayout.setError(activity.getString(StringResourceIds.attendee_signin_mandatory_username));
            valid = false;
        } else {
            usernameLayout.setError(null);
        }
        // Both fields are checked before returning, so both errors can show at once, and a filled
        // field has its old error cleared.
        if (TextUtils.isEmpty(password)) {
            passwordLayout.setError(activity.getString(StringResourceIds.attendee_signin_mandatory_password));
            valid = false;
        } else {
            passwordLayout.setError(null);
        }
        if (!valid) {
            return;
        }
        if (clicked != null) {
            // The clicked view stays disabled until the answer arrives, so a second tap cannot
            // send the login twice.
            clicked.setEnabled(false);
        }
        submitLogin(activity, username, password, success -> AppUtils.runOnMainThread(() -> {
            if (clicked != null) {
                clicked.setEnabled(true);
            }
            // A null result counts as failure, and the generic error goes under the password
            // field.
            if (success == null || !success) {
                passwordLayout.setError(activity.getString(StringResourceIds.login_failed_generic_msg));
            }
            if (callback != null) {
                callback.onResult(success);
            }
        }));
    }

    /**
     * Creates the account of the create account form (each field sent under its key) and starts
     * the attendee's session with the tokens the backend answers, as a login does.
     */
    @Override
    public void onItemsLoaded(Collection<AccountField> items, final BooleanCallback callback) {
        ApiRequest request = AuthApiRequest.forApi(ApiType.account_create);
        Map<String, Object> params = new HashMap<>();
        for (AccountField field : items) {
            // Keys come from the form as they are, so a repeated key keeps the last field's value.
            params.put(field.getKey(), field.getValue());
        }
        request.setPost();
        request.setParams(params);
        // The cast picks the object form of the callback, so data arrives as a JSON object.
        request.setCallback((ApiRequest.ObjectCallback) (success, sent, data) -> {
            String token = data == null ? null : data.optString("token", null);
            // A successful status without a token still counts as failure, while a missing refresh
            // token is passed on as null.
            if (!success || TextUtils.isEmpty(token)) {
                Logger.info("FormSubmitter", "Account not created: " + sent.getStatusCode());
                callback.onResult(false);
                return;
            }
            loginWithTokens(token, data.optString("refresh_token", null), callback);
        });
        request.execute();
    }

    private static String textOf(TextInputLayout layout) {
        EditText editText = layout == null ? null : layout.getEditText();
        // A missing layout or edit text gives an empty string rather than null, which the
        // emptiness checks rely on.
        return editText == null ? "" : editText.getText().toString().trim();
    }

    /**
     * Logs in with the credentials; the callback gets true once the session is started.
     */
    public void submitLogin(Context context, String username, String password, BooleanCallback callback) {
        // A null context falls back to the application context.
        login(context == null ? Controller.getAppContext() : context, username, password, callback);
    }

    /**
     * Sends the credentials to the backend and starts the session with the tokens it answers; the
     * attendee's id and permissions of the answer are kept (ProfileSyncer).
     */
    protected void login(Context context, String username, String password, final BooleanCallback callback) {
        ApiRequest request = AuthApiRequest.forApi(ApiType.login);
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        request.setPost();
        request.setParams(params);
        request.setCallback((ApiRequest.ObjectCallback) (success, sent, data) -> {
            String token = data == null ? null : data.optString("token", null);
            // This follows the same token rule as account creation: no token means failure,
            // whatever the status.
            if (!success || TextUtils.isEmpty(token)) {
                Logger.info("FormSubmitter", "Login failed: " + sent.getStatusCode());
                callback.onResult(false);
                return;
            }
            // the answer's attendee id and permissions are kept as for any login answer
            new ProfileSyncer(new NoOpCallback()).processResponse(data, null, null);
            loginWithTokens(token, data.optString("refresh_token", null), callback);
        });
        request.execute();
    }
}
