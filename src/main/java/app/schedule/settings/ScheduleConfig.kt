/*
 * Declares the schedule options read at runtime: timezone, action bar layout, agenda flags and
 * session status.
 */
package app.schedule.settings

interface ScheduleConfig {
    fun getTimezone(): String

    fun getActionBarLayout(): String

    fun isAgendaGapsVisible(): Boolean

    fun isAgendaForceLogin(): Boolean

    fun isHideFilters(): Boolean

    fun getSessionStatus(): String
}
