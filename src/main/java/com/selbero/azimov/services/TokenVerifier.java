package com.selbero.azimov.services;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.api.ApiType;
import com.selbero.azimov.content.AppInfo;

/**
 * Asks the backend whether the attendee's stored session token is still valid.
 */
public final class TokenVerifier {

    /** The outcome of a check: valid or not, with the HTTP status of the answer. */
    public interface Callback {
        void onResult(boolean success, int statusCode);
    }

    private TokenVerifier() {
    }

    /**
     * Checks the stored token of the current event; a missing token fails with status 401.
     */
    public static void verify(Context context, final Callback callback) {
        String token = SyncPrefs.getToken(AppInfo.currentEventKey());
        if (TextUtils.isEmpty(token)) {
            callback.onResult(false, 401);
            return;
        }
        ApiRequest request = ApiRequest.create(context, ApiType.getBaseUrl() + "v1/token/verify");
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("token", token);
        request.setParams(params);
        request.setNoCache();
        request.setNoContent();
        request.setCallback((ApiRequest.ObjectCallback) (success, sent, data) ->
                callback.onResult(success, sent.getStatusCode()));
        request.execute();
    }
}
