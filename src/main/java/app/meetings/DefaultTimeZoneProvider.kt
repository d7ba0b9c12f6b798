/*
 * Reads the meetings time zone from app settings, using UTC when unset.
 */
package app.meetings

import com.selbero.azimov.Settings

open class DefaultTimeZoneProvider : MeetingsConfig {

    override fun getTimeZoneId(): String {
        return Settings.getString("CONFIG_default_timezone", "UTC")
    }
}
