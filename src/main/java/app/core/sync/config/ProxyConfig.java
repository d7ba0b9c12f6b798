/*
 * Reads all attendee proxy settings under one key prefix through two helpers: string for texts
 * with a built-in fallback, and flag for switches that default to off. Instances hold no state, so
 * any instance returns the same values, and each getter asks the settings again.
 */
package app.core.sync.config;

import com.selbero.azimov.Settings2;
import com.selbero.azimov.api.EbApiEndpoint;
import com.selbero.azimov.content.AppInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The settings of the attendee proxy (registration, favorite sync, meetings, personal times,
 * surveys): its address and event, which features it serves, and the texts it shows. Each value
 * is read from the app's settings when asked, so a changed setting applies at once.
 */
public class ProxyConfig {

    /**
     * Prepended to every key, so base_url is read as CONFIG_proxy_base_url.
     */
    private static final String PREFIX = "CONFIG_proxy_";

    private static String string(String name, String defaultValue) {
        return Settings2.getString(PREFIX + name, defaultValue);
    }

    private static boolean flag(String name) {
        // A null result from the lookup is treated as false.
        Boolean value = Settings2.getBoolean(PREFIX + name, false);
        return value != null && value;
    }

    /**
     * @return the proxy's address, ending in "/"; by default the backend's "v1/"
     */
    public String getBaseUrl() {
        String url = string("base_url", EbApiEndpoint.getBaseUrl() + "v1/");
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * @return the version of the proxy API
     */
    public String getVersion() {
        return string("version", "1");
    }

    /**
     * @return the event code the proxy knows the event by; the app's event by default
     */
    public String getEventCode() {
        return string("event_code", AppInfo.currentEventKey());
    }

    public boolean isRegistrationEnabled() {
        return flag("registration_enabled");
    }

    public boolean isFavoriteSyncEnabled() {
        return flag("favorite_sync_enabled");
    }

    /**
     * @return whether sessions the attendee registered for stay favorites when the proxy no
     * longer lists them
     */
    public boolean keepRegisteredSessions() {
        return flag("keep_registered_sessions");
    }

    public boolean isProxyMeetingsEnabled() {
        return flag("meetings_enabled");
    }

    public boolean isProxyMeetingItemEnabled() {
        return flag("meeting_item_enabled");
    }

    public boolean isPersonalTimesEnabled() {
        return flag("personal_times_enabled");
    }

    public boolean surveysCountEnabled() {
        return flag("surveys_count_enabled");
    }

    /**
     * @return seconds between two reads of the unread count
     */
    public long unreadMessageCountSecondsRefresh() {
        // Defaults to one read a minute when no refresh interval is set.
        return Settings2.getLong(PREFIX + "unread_count_refresh_seconds", 60L);
    }

    /**
     * @return the object type codes whose favorites the proxy syncs
     */
    public JSONArray getFavoriteTypeCodes() {
        // Defaults to syncing only the event type. A null result is replaced by an empty array, so
        // callers can iterate it directly.
        JSONArray codes = Settings2.getJSONArray(PREFIX + "favorite_type_codes", "[\"event\"]");
        return codes == null ? new JSONArray() : codes;
    }

    /**
     * @return the texts shown for each proxy status code
     */
    public JSONObject getStatusMapping() {
        // Passes null as the default, so callers must handle a missing mapping.
        return Settings2.getJSONObject(PREFIX + "status_mapping", null);
    }

    /**
     * @return the messages shown for each proxy error code
     */
    public JSONObject getErrorCodeMessages() {
        // Passes null as the default, so callers must handle missing messages.
        return Settings2.getJSONObject(PREFIX + "error_code_messages", null);
    }

    public String getStatusLabel() {
        // Labels keep a trailing space so a value can be appended directly, as in Status: followed
        // by the status text.
        return string("status_label", "Status: ");
    }

    public String getLocationLabel() {
        return string("location_label", "Location: ");
    }

    public String getRoomsLabel() {
        return string("rooms_label", "Rooms: ");
    }

    public String getStatusTitle() {
        return string("status_title", "Status");
    }

    public String getOrganizerTitle() {
        return string("organizer_title", "Organizer");
    }

    public String getParticipantsTitle() {
        return string("participants_title", "Participants");
    }

    public String getPopupMessage() {
        return string("popup_message", "Register for this session?");
    }

    public String getPositiveButtonText() {
        return string("positive_button_text", "Register");
    }

    public String getNegativeButtonText() {
        return string("negative_button_text", "Cancel");
    }

    public String getRegisteredMessage() {
        return string("registered_message", "You are registered.");
    }

    public String getPendingMessage() {
        return string("pending_message", "Your registration is pending.");
    }

    public String getCancelledMessage() {
        return string("cancelled_message", "Your registration was cancelled.");
    }

    public String registrationFailureMessage() {
        return string("registration_failure_message", "The registration failed. Please try again.");
    }

    public String getDefaultIcon() {
        // Passes null as the default, so callers receive null when no icon is configured.
        return string("default_icon", null);
    }

    public String getAlertTitle() {
        // The alert title and message default to empty text rather than null.
        return string("alert_title", "");
    }

    public String getAlertMessage() {
        return string("alert_message", "");
    }
}
