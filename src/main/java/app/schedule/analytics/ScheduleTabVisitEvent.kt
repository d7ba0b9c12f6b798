/*
 * Analytics event schedule_tab_visit.v1 for one tab, with its type label, title and zero-based
 * position as extras.
 */
package app.schedule.analytics

import app.analytics.usecase.ScreenParams

class ScheduleTabVisitEvent(
    type: String,
    title: String,
    index: Int
) : ScreenParams {
    private val name = "schedule_tab_visit.v1"
    private val params = mapOf(
        "type" to type,
        "title" to title,
        "index" to index
    )

    override val key: String
        get() = name
    override val extras: Map<String, Any>
        get() = params
}
