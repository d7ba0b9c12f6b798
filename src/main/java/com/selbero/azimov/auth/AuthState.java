/*
 * Reads the account type only once, when constructed, so an existing instance does not see a later
 * change of that preference. isValid also needs a stored external user.
 */
package com.selbero.azimov.auth;

import android.text.TextUtils;

import com.selbero.azimov.content.AppInfo;
import com.selbero.azimov.services.SyncPrefs;

/**
 * The attendee's sign-in through an external account: valid while the attendee has an external
 * session and the app names the account type; the key is that account type.
 */
public class AuthState {

    private final String key;

    public AuthState() {
        this.key = AppInfo.getAccountType();
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(key) && SyncPrefs.hasExternalUser();
    }

    public String getKey() {
        return key;
    }
}
