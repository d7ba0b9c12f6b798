/*
 * Turns the configured forgot-password page and an optional event code into the recovery link; the
 * configuration is read on every call.
 */
package com.selbero.azimov.services;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.config.AppConfig;

/**
 * Where an attendee who lost the password recovers the account: the forgot-password page the
 * event configures (CONFIG_favorite_sync_forgot_password).
 */
public class AccountHelpConfiguration {

    /**
     * Package-visible, so other code in this package can use the same parameter name.
     */
    static final String PARAM_EVENT_CODE = "event_code";

    /**
     * @param eventCode the event the attendee logs in to, or null when the app has none
     * @return the configured recovery page, carrying the event code as a query parameter when
     * there is one, or "" when the event configures no recovery page
     */
    public String buildRecoveryUrl(@Nullable String eventCode) {
        String page = AppConfig.getFavoriteSyncForgotPassword();
        // An empty or null configured page wins over any event code: no page means no link at all.
        if (TextUtils.isEmpty(page)) {
            return "";
        }
        if (TextUtils.isEmpty(eventCode)) {
            return page;
        }
        // The code is added as an encoded query parameter after any the page already has; a page
        // ending in ?lang=en with code E1 gives ?lang=en&event_code=E1.
        return Uri.parse(page).buildUpon()
                .appendQueryParameter(PARAM_EVENT_CODE, eventCode)
                .build()
                .toString();
    }
}
