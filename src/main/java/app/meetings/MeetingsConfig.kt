/*
 * Gives the meetings code the time zone ID to use.
 */
package app.meetings

interface MeetingsConfig {

    fun getTimeZoneId(): String
}
