/*
 * Maps every proxy setting to a settings key read through Settings2 with a built-in default.
 * Nothing is cached, so each call sees the current value. Flags default to off and texts to
 * English wording or empty strings. The meeting labels default to a word, a colon and a trailing
 * space.
 */
package com.app.proxy.config

import com.selbero.azimov.Settings2
import org.json.JSONObject

/**
 * The attendee proxy's settings (base URL, API version, event code, which proxy features are on)
 * and its texts, read from the app settings on every access so a settings sync applies at once.
 * It extends the data layer's proxy settings, so it can be handed to ProxyAPIRequestFactory.
 */
open class ProxyConfig : app.core.sync.config.ProxyConfig() {

    /**
     * When the proxy URL is not set, this falls back to the general API base URL, and to an empty
     * string when neither is set.
     */
    override fun getBaseUrl(): String = Settings2.getString("CONFIG_proxy_base_url", Settings2.getString("CONFIG_api_base_url", ""))

    /**
     * Defaults to v1 when no proxy version is set.
     */
    override fun getVersion(): String = Settings2.getString("CONFIG_proxy_version", "v1")

    /** Null or empty means the app's own event code. */
    override fun getEventCode(): String? = Settings2.getString("CONFIG_proxy_event_code", "")

    /**
     * Every proxy feature flag here defaults to false, so each feature stays off until its setting
     * turns it on.
     */
    override fun isRegistrationEnabled(): Boolean = Settings2.getBoolean("CONFIG_proxy_registration_enabled", false)

    override fun isFavoriteSyncEnabled(): Boolean = Settings2.getBoolean("CONFIG_proxy_favorite_sync_enabled", false)

    override fun isProxyMeetingsEnabled(): Boolean = Settings2.getBoolean("CONFIG_proxy_meetings_enabled", false)

    override fun isProxyMeetingItemEnabled(): Boolean = Settings2.getBoolean("CONFIG_proxy_meeting_item_enabled", false)

    override fun isPersonalTimesEnabled(): Boolean = Settings2.getBoolean("CONFIG_proxy_personal_times_enabled", false)

    override fun surveysCountEnabled(): Boolean = Settings2.getBoolean("CONFIG_proxy_surveys_count_enabled", false)

    /**
     * The refresh period in seconds for the unread message count, 60 when unset.
     */
    override fun unreadMessageCountSecondsRefresh(): Long =
        Settings2.getLong("CONFIG_proxy_unread_message_count_seconds_refresh", 60)

    /** Messages by the proxy's error code, as a JSON object; null when none are set. */
    open fun getErrorMessages(): JSONObject? =
        Settings2.getJSONObject("CONFIG_proxy_error_messages", null)

    /** The status names shown for the proxy's meeting statuses, keyed by status. */
    override fun getStatusMapping(): JSONObject? = Settings2.getJSONObject("CONFIG_proxy_meeting_status_mapping", null)

    /**
     * The registration texts from here on each have an English fallback.
     */
    override fun registrationFailureMessage(): String =
        Settings2.getString("CONFIG_proxy_registration_failure_message", "Registration failed. Please try again.")

    override fun getRegisteredMessage(): String = Settings2.getString("CONFIG_proxy_registered_message", "You are registered.")

    override fun getPendingMessage(): String = Settings2.getString("CONFIG_proxy_pending_message", "Your registration is pending.")

    override fun getCancelledMessage(): String = Settings2.getString("CONFIG_proxy_cancelled_message", "Your registration is cancelled.")

    /**
     * The cancel question and its two buttons, No and Yes by default.
     */
    override fun getPopupMessage(): String = Settings2.getString("CONFIG_proxy_registration_popup_message", "Cancel your registration?")

    override fun getNegativeButtonText(): String = Settings2.getString("CONFIG_proxy_registration_popup_negative", "No")

    override fun getPositiveButtonText(): String = Settings2.getString("CONFIG_proxy_registration_popup_positive", "Yes")

    /**
     * The alert title and message default to empty strings.
     */
    override fun getAlertTitle(): String = Settings2.getString("CONFIG_proxy_alert_title", "")

    override fun getAlertMessage(): String = Settings2.getString("CONFIG_proxy_alert_message", "")

    /**
     * The meeting titles keep a trailing space after the colon by default, for example "Status: ".
     */
    override fun getStatusTitle(): String = Settings2.getString("CONFIG_proxy_meeting_status_title", "Status: ")

    override fun getOrganizerTitle(): String = Settings2.getString("CONFIG_proxy_meeting_organizer_title", "Organizer: ")

    override fun getParticipantsTitle(): String = Settings2.getString("CONFIG_proxy_meeting_participants_title", "Participants: ")

    /**
     * Reads statusTitle, which calls getStatusTitle. The label and the title therefore share one
     * setting, and an override of getStatusTitle changes both.
     */
    override fun getStatusLabel(): String = statusTitle

    override fun getLocationLabel(): String = Settings2.getString("CONFIG_proxy_meeting_location_title", "Location: ")

    override fun getRoomsLabel(): String = Settings2.getString("CONFIG_proxy_meeting_rooms_title", "Rooms: ")

    /** The image of a meeting row that brings none of its own; empty for none. */
    override fun getDefaultIcon(): String = Settings2.getString("CONFIG_proxy_meeting_default_icon", "")
}
