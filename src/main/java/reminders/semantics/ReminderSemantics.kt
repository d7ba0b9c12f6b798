/*
 * Supplies the user-facing reminder texts, building the push and success texts from a timeframe or
 * session name passed in.
 */
package reminders.semantics

/**
 * Semantic interface for reminder-related texts.
 */
interface ReminderSemantics {

    fun pushTitle(timeframe: String): String

    fun pushMessage(sessionName: String): String

    fun successMessage(timeframe: String): String

    fun getDisabledMessage(): String

    fun getOnLabel(): String

    fun getOffLabel(): String

}
