/*
 * Builds the analytics event for an agenda gap under the key agenda_gap_action.v1.
 */
package app.schedule.analytics

import app.analytics.usecase.ScreenParams
import com.pritelor.library.feature.schedule.view.model.GapViewModel
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

class GapAnalyticsEvent(
    gapViewModel: GapViewModel,
    title: String?
) : ScreenParams {
    private val name = "agenda_gap_action.v1"
    /**
     * Built once at construction, so later changes to the view model are not reflected. The date
     * is formatted as year-month-day, the times as 24-hour hours:minutes:seconds. The title may be
     * null.
     */
    private val params = mapOf(
        "gapDate" to formatDate(gapViewModel.day),
        "gapStartTime" to formatTime(gapViewModel.timeStart),
        "gapEndTime" to formatTime(gapViewModel.timeStop),
        "gapTitle" to title,
        "gapSessionCount" to gapViewModel.sessionCount
    )

    private fun formatDate(day: ZonedDateTime): String {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd").format(day)
    }

    private fun formatTime(date: ZonedDateTime): String {
        return DateTimeFormatter.ofPattern("HH:mm:ss").format(date.toOffsetDateTime())
    }

    override val key: String
        get() = name
    override val extras: Map<String, Any?>
        get() = params
}
