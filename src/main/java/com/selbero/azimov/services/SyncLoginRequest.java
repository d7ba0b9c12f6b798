package com.selbero.azimov.services;

import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.api.ApiType;
import com.selbero.azimov.content.AppInfo;
import com.selbero.azimov.util.Logger;

import app.info.ProductBase;
import app.user.TokenSession;
import app.user.UserManager;
import app.user.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the attendee in to the event backend with what {@link #getPostValues()} sends, keeps the
 * sessions of the answer ({@link #makeAccounts()}) for the event and tells the callback. Runs on
 * the thread that executes it.
 */
public class SyncLoginRequest implements Runnable {

    private static final String TAG = "SyncLoginRequest";

    public interface OnSyncLoginRequest {
        /** The backend could not be reached. */
        void onNetworkError();

        /**
         * @param errorCode the backend's error code of a failed login, 0 on success
         */
        void onSyncLoginFinished(boolean success, int errorCode);
    }

    protected final OnSyncLoginRequest callback;
    /** The event whose session the login starts. */
    protected final String mPid;
    /** Set by getPostValues when the post merges another id into the attendee's session. */
    protected boolean merged;

    /** The backend's answer, while the answer is handled. */
    protected JSONObject response;
    private long postTime;

    public SyncLoginRequest(OnSyncLoginRequest callback) {
        this.callback = callback;
        this.mPid = AppInfo.currentEventKey();
    }

    /**
     * @return the values the login posts
     */
    protected Map<String, Object> getPostValues() {
        return new HashMap<>();
    }

    /**
     * @return the sessions the answer gives: the backend's own session when the answer carries
     * a complete one
     */
    protected List<UserSession> makeAccounts() {
        List<UserSession> accounts = new ArrayList<>();
        if (response != null && response.has("token")) {
            try {
                accounts.add(new TokenSession(response, postTime));
            } catch (JSONException e) {
                Logger.log(TAG, "makeAccounts: incomplete session: " + e.getMessage());
            }
        }
        return accounts;
    }

    protected void onFullyFinished(boolean success, String toastMessage, int errorCode) {
        callback.onSyncLoginFinished(success, errorCode);
    }

    protected void onNetworkError() {
        callback.onNetworkError();
    }

    @Override
    public void run() {
        final boolean[] succeeded = {false};
        final int[] status = {0};
        ApiRequest request = new ApiRequest(Controller.getAppContext(), ApiType.login.getUrl());
        request.setPost();
        request.setParams(getPostValues());
        request.setCallback((ApiRequest.ObjectCallback) (success, sent, data) -> {
            succeeded[0] = success;
            status[0] = sent.getStatusCode();
            response = data;
        });
        postTime = System.currentTimeMillis();
        // run, not execute: the answer is handled on this thread, once the request is done
        request.run();

        if (status[0] == 0) {
            onNetworkError();
            return;
        }
        // A merge may keep the attendee's session and answer without a new token.
        boolean hasToken = response != null && !TextUtils.isEmpty(response.optString("token", ""));
        if (!succeeded[0] || !(hasToken || merged)) {
            int errorCode = response == null ? status[0] : response.optInt("code", status[0]);
            String message = response == null ? null : response.optString("message", null);
            onFullyFinished(false, message, errorCode);
            return;
        }

        List<UserSession> accounts = makeAccounts();
        if (!accounts.isEmpty()) {
            long userId = SyncPrefs.getUserId(mPid);
            JSONObject user = response.optJSONObject("user");
            if (user != null) {
                userId = user.optLong("id", userId);
            }
            ProductBase.getInstance().getModule(UserManager.class).setSessions(userId, mPid, accounts);
        }
        onFullyFinished(true, null, 0);
    }
}
