/*
 * Groups each emitted list of schedule entries into today and tomorrow sections, measured against
 * a fresh call to now() per emission. Entries on other days, entries without a day, and
 * ScheduleItemView entries are dropped. If neither section gets an entry, the map holds only
 * today's key with a TodaySessionListEmpty placeholder that carries the upcoming header.
 */
package app.schedule.today

import io.reactivex.Observable
import io.reactivex.ObservableSource
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit
import schedule.api.ScheduleGroupingTransformer
import schedule.api.model.ScheduleEntry
import schedule.api.model.ScheduleItemView
import schedule.api.model.ScheduleKey

class TodaySessionListGrouper(
    private val semantics: TodayStrings,
    private val now: () -> ZonedDateTime
) : ScheduleGroupingTransformer {

    /**
     * Header strings are read from TodayStrings once, on first use, and reused for every emission.
     */
    private val todayTitle by lazy { semantics.getTodayHeader() }
    private val tomorrowTitle by lazy { semantics.getTomorrowHeader() }
    private val upcomingTitle by lazy { semantics.getUpcomingSessionsHeader() }

    override fun apply(
        upstream: Observable<List<ScheduleEntry>>
    ): ObservableSource<Map<ScheduleKey, List<ScheduleEntry>>> {
        return upstream.map { sessions ->
            val zonedNow = now()
            val timezone = zonedNow.zone
            val today = zonedNow.truncatedTo(ChronoUnit.DAYS)
            val tomorrow = zonedNow.plusDays(1).truncatedTo(ChronoUnit.DAYS)

            val todayKey = TodaySessionListGroup(todayTitle, today)
            val tomorrowKey = TodaySessionListGroup(tomorrowTitle, tomorrow)

            // mutableMapOf keeps insertion order, so today's group comes before tomorrow's when
            // both remain.
            val sortedGroups = mutableMapOf<ScheduleKey, MutableList<ScheduleEntry>>()
            sortedGroups[todayKey] = mutableListOf()
            sortedGroups[tomorrowKey] = mutableListOf()

            sessions.forEach { session ->
                when (session) {
                    is ScheduleItemView -> return@forEach
                    else -> {
                        // The session's local date-time is re-read as a time in now's zone, not
                        // converted as an instant, then cut to midnight; for example, 23:30 on the
                        // 5th stays on the 5th.
                        val sessionDay = session.day
                            ?.toLocalDateTime()
                            ?.atZone(timezone)
                            ?.truncatedTo(ChronoUnit.DAYS)
                        when (sessionDay) {
                            today -> sortedGroups[todayKey]?.add(session)
                            tomorrow -> sortedGroups[tomorrowKey]?.add(session)
                        }
                    }
                }
            }

            val todayIsEmpty = sortedGroups[todayKey].isNullOrEmpty()
            val tomorrowIsEmpty = sortedGroups[tomorrowKey].isNullOrEmpty()

            if (todayIsEmpty) {
                sortedGroups.remove(todayKey)
            }
            if (tomorrowIsEmpty) {
                sortedGroups.remove(tomorrowKey)
            }
            // Nothing today or tomorrow: show a single placeholder entry under today's key
            if (todayIsEmpty && tomorrowIsEmpty) {
                sortedGroups[todayKey] = mutableListOf(
                    TodaySessionListEmpty(title = upcomingTitle, day = today)
                )
            }
            sortedGroups
        }
    }
}
