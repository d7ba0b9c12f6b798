/*
 * Sends a POST to the account_verify API with the stored external user id and token, then maps the
 * reply onto an AccountService.Callback. A reply granting access first goes through ProfileSyncer,
 * so the returned session is stored before the caller is told.
 */
package com.selbero.azimov.services;

import com.selbero.azimov.api.ApiType;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the backend whether the attendee's external account (the stored external user and token)
 * of the given type gives access to the current event; the answer of an account with access
 * carries the attendee's session (token, user id), kept as a login answer's is (ProfileSyncer),
 * so the external login signs the attendee in (ExternalAuthService.hasDownloaded).
 */
public final class AccountVerifier {

    private AccountVerifier() {
    }

    /**
     * Sends the check; the callback gets the answer, or {@link AccountService.Callback#onUnavailable()}
     * when no answer came (no connection, or a server failure).
     */
    public static void verify(String accountType, final AccountService.Callback callback) {
        ApiRequest request = AuthApiRequest.forApi(ApiType.account_verify);
        Map<String, Object> params = new HashMap<>();
        params.put("account_type", accountType);
        params.put("external_user_id", SyncPrefs.getExternalUserId());
        params.put("external_token", SyncPrefs.getExternalToken());
        // As a POST without a JSON body, the params are sent as form fields, not in the address.
        request.setPost();
        request.setParams(params);
        request.setCallback((ApiRequest.ObjectCallback) (success, sent, data) -> {
            int status = sent.getStatusCode();
            // No status (0) or a 5xx means no usable answer; any other failure, such as a 4xx,
            // still reaches onResult with its status as the error code.
            if (!success && (status == 0 || status >= 500)) {
                callback.onUnavailable();
                return;
            }
            // A missing body is read as an empty object, so the lookups below fall back to their
            // defaults.
            JSONObject answer = data == null ? new JSONObject() : data;
            // Runs before onResult, so the session is already stored when the caller reacts.
            if (success && answer.optBoolean("has_access", false)) {
                // the session of the verified account is kept as a login answer's is
                new ProfileSyncer(new NoOpCallback()).processResponse(answer, null, null);
            }
            // A failed 403 with no error_code gives onResult(false, 403); a success with
            // has_access true and no error_code gives onResult(true, 0).
            callback.onResult(success && answer.optBoolean("has_access", false),
                    answer.optInt("error_code", success ? 0 : status));
        });
        request.execute();
    }
}
