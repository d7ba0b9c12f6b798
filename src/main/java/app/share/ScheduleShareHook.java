/*
 * Implements the player config for builds where sharing stays off. Sharing is reported as neither
 * required nor enabled, attach and share do nothing, and cancel and decline report a false status
 * right away. The one real action, requestShareSchedule, turns off the attendee's schedule-sharing
 * flag on the server and mirrors that locally.
 */
package app.share;

import android.app.Activity;

import com.selbero.azimov.callbacks.BooleanCallback;
import com.selbero.azimov.callbacks.StatusCallback;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.services.SyncPrefs;

import app.platform.core.player.ProductPlayerConfig;
import app.worker.ShareRequest;

import java.util.HashMap;

/**
 * Implementation of {@link ProductPlayerConfig} when sharing should not be enabled
 */
public class ScheduleShareHook implements ProductPlayerConfig {
    @Override
    public void attach(Activity activity) {
        // no-op
    }

    @Override
    public boolean isShareRequired() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void checkShareAllowed(Activity activity, BooleanCallback callback) {
        // Permission is granted at once without prompting, so callers never wait on a check.
        callback.onChanged(true);
    }

    @Override
    public void share(Activity activity, ShareRequest request) {
        // no-op
    }

    @Override
    public void requestShareSchedule(StatusCallback callback) {
        // turn off schedule sharing for the current attendee on the server
        HashMap<String, String> toUpdate = new HashMap<>(3);
        toUpdate.put("share_my_schedule", "0");

        AttendeeManager.getInstance().updateProfileWithFlag(toUpdate, null,
                AttendeeManager.getInstance().canSyncAttendees(), new BooleanCallback() {
                    @Override
                    public void onChanged(Boolean status) {
                        // Status may be null; only a confirmed true clears the local setting, so a
                        // failed update leaves it unchanged.
                        if (status != null && status) {
                            SyncPrefs.setShareScheduleEnabled(false);
                        }

                        // The caller always gets the raw status, including null or false.
                        callback.onStatus(status, null);
                    }
                });
    }

    @Override
    public void cancelShare(StatusCallback callback) {
        callback.onStatus(false, null);
    }

    @Override
    public void declineShare(StatusCallback callback) {
        callback.onStatus(false, null);
    }

    @Override
    public String getShareTitle() {
        return "";
    }

    @Override
    public String getShareKey() {
        return "";
    }
}
