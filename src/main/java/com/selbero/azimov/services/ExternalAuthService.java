/*
 * Extends form login with third-party credentials. performLogin, supplied by subclasses, reports
 * success along with an external user id and token, which are stored with the username and
 * password in the current sync preferences. A successful login is then confirmed through
 * verifyAccount unless the account type is blank. The stored username and password let shouldBlock
 * replay the login later, and onCleared removes only those two, leaving the id and token in place.
 */
package com.selbero.azimov.services;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.callbacks.BooleanCallback;
import com.selbero.azimov.callbacks.KeyValueStore;
import com.selbero.azimov.content.AppInfo;

/**
 * Session verification for accounts derived from third party (external) authorisation
 */

public abstract class ExternalAuthService extends FormSubmitter {

    /**
     * Check if external login was successful or not
     *
     * @return true if success, false otherwise
     */
    public boolean isExternalLoggedIn() {
        return SyncPrefs.hasExternalUser();
    }

    @Override
    protected void login(final Context context, final String username,
            String
                    password, final BooleanCallback callback) {

        performLogin(context, username, password, (success, externalUserId, token) -> {

            // A null success counts as failure and is passed to the callback unchanged.
            if ((success != null) && success) {

                // store the external credentials
                KeyValueStore keyValueStore = SyncPrefs.getCurrentPrefs();
                keyValueStore.put("external_username", username);
                keyValueStore.put("external_password", password);
                keyValueStore.put("external_user_id", externalUserId);
                keyValueStore.put("external_token", token);

                // when the account type is blank
                if (TextUtils.isEmpty(AppInfo.getAccountType())) {
                    callback.onResult(true);
                } else {

                    // verify account by using the type
                    verifyAccount(callback);
                }
            } else {
                callback.onResult(success);
            }
        });

    }

    @Override
    public void onCleared() {
        // clear
        KeyValueStore keyValueStore = SyncPrefs.getCurrentPrefs();
        keyValueStore.remove("external_password");
        keyValueStore.remove("external_username");
    }

    @Override
    public boolean hasDownloaded() {
        // Counts as downloaded only while an external user is also recorded, so losing the
        // external login makes the attendee count as not downloaded.
        return super.hasDownloaded() && isExternalLoggedIn();
    }

    @Override
    public boolean shouldBlock(final BooleanCallback callback, boolean callOnFailure) {

        // check if username present
        KeyValueStore keyValueStore = SyncPrefs.getCurrentPrefs();
        // Both keys must be present. Returning true means a login replay has started, and its
        // callback will report the outcome.
        if (keyValueStore.contains("external_username") && keyValueStore.contains("external_password")) {
            String username = keyValueStore.get("external_username", "");
            String password = keyValueStore.get("external_password", "");

            // post
            login(Controller.getAppContext(), username, password, callback);

            return true;
        }

        // report the failure when requested
        if (callback != null && callOnFailure) {
            // Without stored credentials, the callback receives false only when callOnFailure is
            // set; in either case the false return tells the caller nothing was started.
            callback.onResult(false);
        }

        return false;
    }

    public void verifyAccount(final BooleanCallback callback) {
        AccountVerifier.verify(getAccountType(),
                new AccountService
                        .Callback() {
                    @Override
                    public void onResult(boolean goToAccounts, int errorCode) {

                        boolean lazyLogin = false;
                        // Example: goToAccounts false, errorCode 0 and lazy login enabled reports
                        // true; a nonzero errorCode, or lazy login turned off, reports false.
                        if (!goToAccounts && (errorCode == 0) && ExternalAuthService.this
                                .isLazyLoginEnabled
                                        ()) {
                            lazyLogin = true;
                        }

                        // true is success
                        callback.onResult(goToAccounts || lazyLogin);
                    }

                    @Override
                    public void onUnavailable() {
                        // When the verification service is unavailable, the outcome depends only
                        // on whether lazy login is enabled.
                        callback.onResult(ExternalAuthService.this.isLazyLoginEnabled());
                    }
                });
    }

    /**
     * @return the account type
     */
    protected abstract String getAccountType();

    protected abstract void performLogin(Context context, String username, String
            password, final LoginCallback
            loginCallback);

    public interface LoginCallback {
        /**
         * success may be null, which login treats as failure.
         */
        void onLoginResult(Boolean success, String externalUserId, String token);
    }
}
