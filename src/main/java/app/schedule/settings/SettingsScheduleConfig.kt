/*
 * Implements ScheduleConfig by reading each value from the global Settings store under a fixed key
 * on every call, with nothing cached. Each read passes a fallback: "UTC" for the timezone, false
 * for all three flags, and a StringIds constant for the layout and the status. The class is open,
 * so single values can be overridden.
 */
package app.schedule.settings

import com.selbero.azimov.Settings

open class SettingsScheduleConfig : ScheduleConfig {

    override fun getTimezone(): String {
        return Settings.getString("CONFIG_default_timezone", "UTC")
    }

    override fun getActionBarLayout(): String {
        return Settings.getString("CONFIG_schedule_v2_action_bar_layout", app.resources2.StringIds.CONFIG_schedule_v2_action_bar_layout)
    }

    override fun isAgendaGapsVisible(): Boolean {
        return Settings.getBoolean("CONFIG_schedule_v2_agenda_gaps_visible", false)
    }

    override fun isAgendaForceLogin(): Boolean {
        return Settings.getBoolean("CONFIG_schedule_v2_agenda_force_login", false)
    }

    override fun isHideFilters(): Boolean {
        return Settings.getBoolean("CONFIG_schedule_v2_hide_filters", false)
    }

    override fun getSessionStatus(): String {
        return Settings.getString("CONFIG_schedule_v2_session_status", app.resources2.StringIds.CONFIG_schedule_v2_session_status)
    }
}
