package schedule.api.model

/**
 * Wraps a schedule entry as a view and forwards every ScheduleEntry member to it.
 */
data class FilteredScheduleItemDelegate(val scheduleItem: ScheduleEntry) : ScheduleItemView, ScheduleEntry by scheduleItem
