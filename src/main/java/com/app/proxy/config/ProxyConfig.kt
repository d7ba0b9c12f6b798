package com.app.proxy.config

import com.selbero.azimov.Settings2
import org.json.JSONObject

/**
 * The attendee proxy's settings (base URL, API version, event code, which proxy features are on)
 * and its texts, read from the app settings on every access so a settings sync applies at once.
 */
open class ProxyConfig {

    open val baseUrl: String
        get() = Settings2.getString("CONFIG_proxy_base_url", Settings2.getString("CONFIG_api_base_url", ""))

    fun getBaseUrl(): String = baseUrl

    open val version: String
        get() = Settings2.getString("CONFIG_proxy_version", "v1")

    /** Null or empty means the app's own event code. */
    open val eventCode: String?
        get() = Settings2.getString("CONFIG_proxy_event_code", "")

    open fun isRegistrationEnabled(): Boolean = Settings2.getBoolean("CONFIG_proxy_registration_enabled", false)

    open fun isFavoriteSyncEnabled(): Boolean = Settings2.getBoolean("CONFIG_proxy_favorite_sync_enabled", false)

    open fun isProxyMeetingsEnabled(): Boolean = Settings2.getBoolean("CONFIG_proxy_meetings_enabled", false)

    open fun isProxyMeetingItemEnabled(): Boolean = Settings2.getBoolean("CONFIG_proxy_meeting_item_enabled", false)

    open fun isPersonalTimesEnabled(): Boolean = Settings2.getBoolean("CONFIG_proxy_personal_times_enabled", false)

    open fun surveysCountEnabled(): Boolean = Settings2.getBoolean("CONFIG_proxy_surveys_count_enabled", false)

    open fun unreadMessageCountSecondsRefresh(): Long =
        Settings2.getLong("CONFIG_proxy_unread_message_count_seconds_refresh", 60)

    /** Messages by the proxy's error code, as a JSON object; null when none are set. */
    open fun getErrorMessages(): JSONObject? =
        Settings2.getJSONObject("CONFIG_proxy_error_messages", null)

    /** The status names shown for the proxy's meeting statuses, keyed by status. */
    open val statusMapping: JSONObject?
        get() = Settings2.getJSONObject("CONFIG_proxy_meeting_status_mapping", null)

    open fun registrationFailureMessage(): String =
        Settings2.getString("CONFIG_proxy_registration_failure_message", "Registration failed. Please try again.")

    open val registeredMessage: String
        get() = Settings2.getString("CONFIG_proxy_registered_message", "You are registered.")

    open val pendingMessage: String
        get() = Settings2.getString("CONFIG_proxy_pending_message", "Your registration is pending.")

    open val cancelledMessage: String
        get() = Settings2.getString("CONFIG_proxy_cancelled_message", "Your registration is cancelled.")

    open val popupMessage: String
        get() = Settings2.getString("CONFIG_proxy_registration_popup_message", "Cancel your registration?")

    open val negativeButtonText: String
        get() = Settings2.getString("CONFIG_proxy_registration_popup_negative", "No")

    open val positiveButtonText: String
        get() = Settings2.getString("CONFIG_proxy_registration_popup_positive", "Yes")

    open fun getAlertTitle(): String = Settings2.getString("CONFIG_proxy_alert_title", "")

    open fun getAlertMessage(): String = Settings2.getString("CONFIG_proxy_alert_message", "")

    open val statusTitle: String
        get() = Settings2.getString("CONFIG_proxy_meeting_status_title", "Status: ")

    open val organizerTitle: String
        get() = Settings2.getString("CONFIG_proxy_meeting_organizer_title", "Organizer: ")

    open val participantsTitle: String
        get() = Settings2.getString("CONFIG_proxy_meeting_participants_title", "Participants: ")

    open val statusLabel: String
        get() = statusTitle

    open val locationLabel: String
        get() = Settings2.getString("CONFIG_proxy_meeting_location_title", "Location: ")

    open val roomsLabel: String
        get() = Settings2.getString("CONFIG_proxy_meeting_rooms_title", "Rooms: ")

    /** The image of a meeting row that brings none of its own; empty for none. */
    open fun getDefaultIcon(): String = Settings2.getString("CONFIG_proxy_meeting_default_icon", "")
}
