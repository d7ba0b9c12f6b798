/*
 * Qualified columns for an event row: serial, name, start and stop times, venue name, picture URL
 * and subtitle.
 */
package app.cache.schedule.columns

/**
 *
 * Event columns
 *
 */
object EventColumns
{
    val columns: Array<String> = arrayOf(
            "event.serial",
            "event.name",
            "event.time_start",
            "event.time_stop",
            "venue.name",
            "event.picture_url",
            "event.subtitle"
    )
}
