/*
 * Declares a schedule entry subtype that adds no members of its own.
 */
package schedule.api.model

interface ScheduleItemView : ScheduleEntry
