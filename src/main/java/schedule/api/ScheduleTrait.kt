/*
 * Declares an empty interface that ScheduleItemGroup extends as a common type.
 */
package schedule.api

interface ScheduleTrait {
}
