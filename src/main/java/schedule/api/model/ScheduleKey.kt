/*
 * Declares an empty interface used as the grouping key for schedule entries.
 */
package schedule.api.model

interface ScheduleKey
