package com.pritelor.push.urbanairship.geo

import push.config.AbstractPushConfig
import com.selbero.azimov.Controller
import com.selbero.azimov.R
import com.selbero.azimov.Settings

/**
 * Geo push related settings.
 */
class GeoPushSettings : AbstractPushConfig() {

    /**
     * The minimum seconds between location checks
     */
    override val geoPushMinSeconds: Long
        get() = Settings.getLong("CONFIG_urban_airship_geo_push_min_seconds", 60L * 3) // 3 minutes

    /**
     * The minimum distance for a location update
     */
    override val geoPushMinDistance: Float
        get() = Settings.getFloat("CONFIG_urban_airship_geo_push_min_distance", 150.0f)

    /**
     * The Geo push accuracy, lower-cased.
     */
    override val geoPushAccuracy: String
        get() {
            // Falls back to "balanced" when the setting is absent; lower-casing lets the stored
            // value match regardless of how it was cased in config.
            val value = Settings.getString("CONFIG_urban_airship_geo_push_accuracy", "balanced")
            return value.toLowerCase()
        }

    /**
     * Is this feature enabled?
     */
    override val featureEnabled: Boolean
        get() {
            // All three checks must pass: the flag alone is not enough, and a blank app key or
            // secret keeps the feature off even when the flag is true.
            val context = Controller.appContext
            return Settings.getBoolean("airmail_enabled", false) &&
                    context.getString(R.string.AUTH_push_notification_app_secret).isNotBlank() &&
                    context.getString(R.string.AUTH_push_notification_app_key).isNotBlank()
        }

    /**
     * Is geo push enabled?
     */
    override val geoPushEnabled: Boolean
        get() = Settings.getBoolean("CONFIG_urban_airship_geo_push_enabled", false)
}
