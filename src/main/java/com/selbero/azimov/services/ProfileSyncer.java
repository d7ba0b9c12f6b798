package com.selbero.azimov.services;

import android.text.TextUtils;

import com.selbero.azimov.callbacks.KeyValueStore;
import com.selbero.azimov.content.AppInfo;
import com.selbero.azimov.util.Logger;

import app.info.ProductBase;
import app.user.Role;
import app.user.TokenSession;
import app.user.User;
import app.user.UserManager;
import app.user.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps what a login or token answer tells about the attendee's session: the tokens, their
 * expiry, the user id, the permissions and the profile data, in the sync preferences of the event,
 * and the attendee's roles, in the user manager.
 */
public class ProfileSyncer {

    /** The outcome of storing an answer. */
    public interface Callback {
        void onResult(boolean success, int code);

        void onCancelled();
    }

    private final Callback callback;

    public ProfileSyncer(Callback callback) {
        this.callback = callback;
    }

    /**
     * Stores the session of the answer for the event (the current one when null).
     *
     * @param connection the answer's connection, for its status
     */
    public void processResponse(JSONObject response, String eventCode, HttpURLConnection connection) {
        int code = statusOf(connection);
        String token = response.optString("token", "");
        if (TextUtils.isEmpty(token)) {
            Logger.warning("ProfileSyncer", "Answer without a token");
            callback.onResult(false, code);
            return;
        }
        String eventId = eventCode == null ? AppInfo.currentEventKey() : eventCode;
        KeyValueStore prefs = SyncPrefs.getPrefs(eventId);
        prefs.put("Sync_token", token);
        String refresh = response.optString("refresh", response.optString("refresh_token", ""));
        if (!TextUtils.isEmpty(refresh)) {
            prefs.put("Sync_refresh_token", refresh);
        }
        long expiresIn = response.optLong("expires_in", 0L);
        prefs.put("Sync_token_expires", expiresIn > 0 ? System.currentTimeMillis() + expiresIn * 1000L : 0L);
        if (response.has("user_id")) {
            prefs.put("Sync_user_id", response.optLong("user_id", -1L));
        }
        JSONObject permissions = response.optJSONObject("permissions");
        if (permissions != null) {
            SyncPrefs.setUserPermissions(eventId, permissions.toString());
        }
        JSONObject profile = response.optJSONObject("profile");
        if (profile != null) {
            SyncPrefs.setUserDataJson(eventId, profile.toString());
            SyncPrefs.markUserProfileExists(eventId);
        }
        UserManager users = ProductBase.getInstance().getModule(UserManager.class);
        JSONArray roles = response.optJSONArray("roles");
        if (roles != null) {
            List<Role> held = new ArrayList<>();
            for (int i = 0; i < roles.length(); i++) {
                held.add(new Role(roles.optJSONObject(i).optString("id"), roles.optJSONObject(i).optString("name")));
            }
            // The signed-in attendee's roles go to the role store (and push), before her session joins them.
            users.setTags(prefs.get("Sync_user_id", -1L), AppInfo.getSyncKey(), held);
        }
        // The signed-in attendee's session, which requests are signed with, takes the new tokens.
        User user = users.getState();
        if (user != null) {
            users.setSessions(user.getId(), AppInfo.getSyncKey(), Collections.<UserSession>singletonList(new TokenSession(user.getId(),
                    token, prefs.get("Sync_refresh_token", ""), prefs.get("Sync_token_expires", 0L))));
        }
        callback.onResult(true, code);
    }

    private static int statusOf(HttpURLConnection connection) {
        if (connection == null) {
            return 0;
        }
        try {
            return connection.getResponseCode();
        } catch (IOException e) {
            return 0;
        }
    }
}
