/*
 * Filters that apply no named filter set need not override filterId.
 */
package schedule.api

/**
 * A ScheduleItemFilter that names the filter set it applies; none by default.
 */
interface ScheduleListFilter : ScheduleItemFilter {

    val filterId: String?
        get() = null

}
