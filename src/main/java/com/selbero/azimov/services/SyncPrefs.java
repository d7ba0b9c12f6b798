/*
 * Static access point for sync session data such as tokens, user id, roles, permissions, a
 * user-data JSON blob and external-auth values, all kept in key-value stores. getPrefs and
 * getCurrentPrefs pick either a per-event store or the shared AppPreferences, and every getter and
 * setter goes through one of them. Methods without an event id use EventContext.getCurrentEventId.
 * Sync_* keys and external_* keys can end up in different stores, because each of the two
 * selectors reads its own config flag. clearExternalSession tears down the external login and then
 * either resets the shared preferences or removes two social-network keys.
 */
package com.selbero.azimov.services;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.BoolRes;
import com.selbero.azimov.Controller;
import com.selbero.azimov.callbacks.KeyValueStore;
import com.selbero.azimov.content.AppPreferences;
import com.selbero.azimov.content.EventContext;
import com.selbero.azimov.content.Prefs;
import com.selbero.azimov.util.Logger;

import app.config.AppConfig;
import app.info.AppInfo;
import app.info.AppInfoProvider;
import app.info.ProductBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncPrefs {

    /**
     * When AppConfig.isEventScopedSync is false, eventId is ignored and every event shares one
     * store, so a token written for one event is read back for any other.
     */
    public static KeyValueStore getPrefs(String eventId) {
        Context ctx = Controller.getAppContext();
        if (AppConfig.isEventScopedSync()) {
            return Prefs.forEvent(ctx, eventId);
        } else {
            return AppPreferences.getInstance();
        }
    }

    /**
     * Unlike getPrefs, this is controlled by isEventScopedExternalAuth and always uses the current
     * event, so the external_* keys read through it follow a separate scoping rule from the Sync_*
     * keys.
     */
    public static KeyValueStore getCurrentPrefs() {
        Context ctx = Controller.getAppContext();
        if (AppConfig.isEventScopedExternalAuth()) {
            return Prefs.forEvent(ctx, EventContext.getCurrentEventId());
        } else {
            return AppPreferences.getInstance();
        }
    }

    public static KeyValueStore getUserPrefs() {
        return SyncPrefs.getPrefs(EventContext.getCurrentEventId());
    }

    public static void setQrCode(String eventId, String value) {
        SyncPrefs.getPrefs(eventId).put("pref_qr_code", value);
    }

    public static String getQrCode() {
        return SyncPrefs.getUserPrefs().get("pref_qr_code", "");
    }

    public static void setTopFilter(String eventId, int value) {
        SyncPrefs.getPrefs(eventId).put("top_filter", value);
    }

    /**
     * Returns -1 when no filter has been stored.
     */
    public static int getTopFilter() {
        return SyncPrefs.getPrefs(EventContext.getCurrentEventId()).get("top_filter", -1);
    }

    public static void setShareScheduleEnabled(boolean enabled) {
        SyncPrefs.getPrefs(EventContext.getCurrentEventId()).put("Sync_user_share_my_schedule_enabled", enabled);
    }

    /**
     * Returns true unconditionally, so the result says nothing about whether the write took
     * effect.
     */
    public static boolean setOriginalSerial(String eventId, String originalSerial) {
        SyncPrefs.getPrefs(eventId).put("Sync_original_serial", originalSerial);
        return true;
    }

    public static void setAttendeeListOptOut(boolean enabled) {
        SyncPrefs.getPrefs(EventContext.getCurrentEventId()).put("Sync_user_attendee_list_opt_out", enabled);
    }

    public static void setUserGameRole(String eventId, String role) {
        SyncPrefs.getPrefs(eventId).put("Sync_user_game_role", role);
    }


    public static void setUserPermissions(String eventId, String permissionString) {
        SyncPrefs.getPrefs(eventId).put("Sync_user_permissions", permissionString);
    }

    public static void setUserProfileExistsFlag(String eventId, boolean exists) {
        SyncPrefs.getPrefs(eventId).put("Sync_user_profile_exists", exists);
    }

    public static void setUserDataJson(String eventId, String json) {
        SyncPrefs.getPrefs(eventId).put("Sync_user_data", json);
    }

    /**
     * Reads the whole JSON blob (or "{}" when absent), sets one field and writes the blob back.
     * For example, stored {"name":"A"} plus ("city","B") becomes {"name":"A","city":"B"}. If the
     * stored text is not valid JSON, the error is logged and the stored value stays as it was.
     */
    public static void setUserDataField(String field, String value) {
        String json = SyncPrefs.getUserPrefs().get("Sync_user_data", "{}");

        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.put(field, value);
            SyncPrefs.getUserPrefs().put("Sync_user_data", jsonObject.toString());
        } catch (JSONException e) {
            Logger.error("Sync", "setUserData: Error saving user data json");
        }
    }

    public static void markUserProfileExists(String eventId) {
        SyncPrefs.getPrefs(eventId).put("Sync_user_profile_exists", true);
    }

    public static boolean isUserProfileExists(String eventId) {
        return SyncPrefs.getPrefs(eventId).get("Sync_user_profile_exists", false);
    }

    public static long getUserId(String eventId) {
        return SyncPrefs.getPrefs(eventId).get("Sync_user_id", -1L);
    }

    public static String getOriginalSerial(String eventId) {
        return SyncPrefs.getPrefs(eventId).get("Sync_original_serial", (String) null);
    }

    public static String getUnscopedToken() {
        return SyncPrefs.getToken("");
    }

    @Deprecated
    public static long getUnscopedTokenExpires(Context context) {
        return SyncPrefs.getTokenExpires("");
    }

    /**
     * The "" default means callers get an empty string rather than null when no token exists,
     * which is why token checks elsewhere use TextUtils.isEmpty or AppUtils.hasText.
     */
    public static String getToken(String eventId) {
        return SyncPrefs.getPrefs(eventId).get("Sync_token", "");
    }

    public static String getRefreshToken(String eventId) {
        return SyncPrefs.getPrefs(eventId).get("Sync_refresh_token", "");
    }

    public static long getTokenExpires(String eventId) {
        return SyncPrefs.getPrefs(eventId).get("Sync_token_expires", 0L);
    }

    /**
     * Removes the key instead of storing an empty value, so hasToken becomes false and getToken
     * returns "" afterwards.
     */
    public static void clearToken(String eventId) {
        SyncPrefs.getPrefs(eventId).remove("Sync_token");
    }

    /**
     * Checks only that the key exists, so a stored empty string counts as present even though
     * getToken would return "".
     */
    public static boolean hasToken(String eventId) {
        return SyncPrefs.getPrefs(eventId).contains("Sync_token");
    }

    /**
     * Returns "" both for a missing field (optString's default) and when the stored blob fails to
     * parse.
     */
    public static String getUserDataField(String field) {
        String json = SyncPrefs.getUserPrefs().get("Sync_user_data", "{}");

        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.optString(field);
        } catch (JSONException e) {
            Logger.error("Sync", "getUserData: Error parsing user data json");
            return "";
        }
    }


    public static String getUserGameRole() {
        return SyncPrefs.getPrefs(EventContext.getCurrentEventId()).get("Sync_user_game_role", "");
    }



    /**
     * Permissions are stored as a JSON object mapping names to flags, and only keys whose value
     * reads as integer 1 are returned. For example, {"edit":1,"view":0} yields ["edit"]. A stored
     * "[]" skips parsing and yields an empty list, because an array is not an object. Missing or
     * non-numeric values read as 0 through optInt and are excluded.
     */
    public static List<String> getUserPermissions() {
        String authPermissions = SyncPrefs.getPrefs(EventContext.getCurrentEventId()).get("Sync_user_permissions", "{}");
        if (!TextUtils.equals(authPermissions, "[]")) {
            try {
                JSONObject perms = new JSONObject(authPermissions);
                List<String> permList = new ArrayList<String>(perms.length());
                Iterator<String> itr = perms.keys();
                while(itr.hasNext()) {
                    String k = itr.next();
                    if (perms.optInt(k) == 1) {
                        permList.add(k);
                    }
                }

                return permList;
            } catch (JSONException e) {
                Logger.warn("Sync", "Error parsing auth permission", e);
            }
        }
        // Collections.emptyList is immutable, while the success path returns a mutable ArrayList.
        return Collections.emptyList();
    }


    @Deprecated
    public static List<String> getUserRoles() {
        // Roles are stored as a JSON array of strings, and the "[]" default yields an empty list
        // when none are saved.
        String authRoles = SyncPrefs.getPrefs(EventContext.getCurrentEventId()).get("Sync_user_roles", "[]");
        try {
            JSONArray rolesArray = new JSONArray(authRoles);
            List<String> roles = new ArrayList<String>(rolesArray.length());
            for (int x = 0; x < rolesArray.length(); x++) {
                roles.add(rolesArray.getString(x));
            }

            return roles;
        } catch (JSONException e) {
            Logger.error("Sync", "Error parsing user roles");
        }

        return Collections.emptyList();
    }

    /**
     * Matching ignores case, so "Admin" matches a stored "admin". A null role returns false before
     * any lookup.
     */
    public static boolean hasUserRole(String role) {
        if (role == null) {
            return false;
        }

        List<String> roles = SyncPrefs.getUserRoles();
        for (String r : roles) {
            if (r.equalsIgnoreCase(role)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAttendeeListOptedOut() {
        return SyncPrefs.getPrefs(EventContext.getCurrentEventId()).get("Sync_user_attendee_list_opt_out", false);
    }

    // External auth
    public static String getExternalToken() {
        return SyncPrefs.getCurrentPrefs().get("external_token", "");
    }

    public static long getExternalTokenExpires() {
        return SyncPrefs.getCurrentPrefs().get("external_token_expires", 0L);
    }

    public static boolean hasExternalUser() {
        return SyncPrefs.getCurrentPrefs().contains("external_user_id");
    }

    public static String getExternalUserId() {
        return SyncPrefs.getCurrentPrefs().get("external_user_id", "");
    }

    /**
     * The Sync token for the current event is cleared first, then Prefs.clearAll and Prefs.reset
     * run, and only then are the external_* keys removed from whichever store getCurrentPrefs
     * selects after the reset.
     */
    public static void clearExternalSession(Context context) {
        SyncPrefs.clearToken(EventContext.getCurrentEventId());
        Prefs.clearAll();
        Prefs.reset();
        KeyValueStore prefs = SyncPrefs.getCurrentPrefs();
        prefs.remove("external_username");
        prefs.remove("external_password");
        prefs.remove("external_user_id");
        prefs.remove("external_user_key");
        prefs.remove("external_token");
        prefs.remove("external_user_profile_email");
        prefs.remove("external_user_profile_name");
        prefs.remove("external_user_picture_url");
        prefs.remove("external_user_picture_big_url");
        // Keep the terms-of-service acceptance across the settings reset
        if(!AppConfig.isLoginOptional() && context.getResources().getBoolean(BoolRes.needs_login_on_app_start)) {
            // Read before the clear below so the terms-of-service acceptance survives the wipe.
            final boolean isTos = AppPreferences.getInstance().get("com.pritelor.screen.tos.PREF_TERMS_OF_SERVICE_ACCEPTED", false);
            AppInfoProvider appInfoProvider = ProductBase.getInstance().getModule(AppInfoProvider.class);
            // AppInfo is captured before clearing so its cluster group can be written back
            // afterwards.
            AppInfo appInfo = appInfoProvider.getAppInfo();
            AppPreferences.getInstance().clear();
            // The value is put after reinitialize so it lands in the fresh instance and is not
            // cleared along with the old contents.
            AppPreferences.reinitialize();
            AppPreferences.getInstance().put("com.pritelor.screen.tos.PREF_TERMS_OF_SERVICE_ACCEPTED", isTos);
            appInfoProvider.setClusterGroup(appInfo.getClusterGroup());

        } else {
            // In this branch the shared preferences are kept, and only the social-network id and
            // email are dropped.
            AppPreferences.getInstance().remove("Sync_social_network_id");
            AppPreferences.getInstance().remove("Sync_social_network_email");
        }
    }
}
