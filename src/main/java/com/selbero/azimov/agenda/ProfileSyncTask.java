/*
 * Refreshes the current event's stored profile from the server. run checks for a token, then sends
 * an uncached GET through an authorized profile_update request. On success it stores the "profile"
 * object, or the whole answer when there is none, marks the profile as existing and stores the
 * permissions when present. It then optionally posts ProfileChangedEvent on the main thread.
 */
package com.selbero.azimov.agenda;

import com.selbero.azimov.api.ApiType;
import com.selbero.azimov.content.AppInfo;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.services.AuthApiRequest;
import com.selbero.azimov.services.SyncPrefs;
import com.selbero.azimov.util.AppUtils;

import org.json.JSONObject;

/**
 * Fetches the attendee's profile from the backend (v1/profile) and keeps what the answer tells in
 * the event's sync preferences: the profile data and the permissions.
 */
public class ProfileSyncTask {

    /**
     * @param notify whether the app is told of the new profile (a ProfileChangedEvent on the bus)
     */
    public void run(boolean notify) {
        // Read once, so the answer is stored for the event that was current when the request went
        // out, even if the current event changes meanwhile.
        final String eventId = AppInfo.currentEventKey();
        // Signed out (resetAndReload has just cleared the session) there is no profile to fetch; asking
        // without a token would refresh the session, which signs out again, and so on without end.
        if (!AppUtils.hasText(SyncPrefs.getToken(eventId))) {
            return;
        }
        ApiRequest request = AuthApiRequest.forApi(ApiType.profile_update);
        request.setGet();
        request.setNoCache();
        request.setCallback((ApiRequest.ObjectCallback) (success, sentRequest, data) -> {
            if (!success || data == null) {
                // A failed or empty answer leaves the stored profile as it was.
                return;
            }
            JSONObject profile = data.optJSONObject("profile");
            SyncPrefs.setUserDataJson(eventId, (profile != null ? profile : data).toString());
            SyncPrefs.markUserProfileExists(eventId);
            JSONObject permissions = data.optJSONObject("permissions");
            if (permissions != null) {
                SyncPrefs.setUserPermissions(eventId, permissions.toString());
            }
            if (notify) {
                AppUtils.runOnMainThread(() -> EventBus.post(new AttendeeManager.ProfileChangedEvent()));
            }
        });
        request.execute();
    }
}
