/*
 * Schedule session with a required id, title, start and stop. Venue, picture URL and subtitle
 * default to null.
 */
package app.schedule.data.model

import org.threeten.bp.ZonedDateTime

data class Session(
    val id: String,
    val title: String,
    val timeStart: ZonedDateTime,
    val timeStop: ZonedDateTime,
    val venue: String? = null,
    val pictureUrl: String? = null,
    val subtitle: String? = null
)
