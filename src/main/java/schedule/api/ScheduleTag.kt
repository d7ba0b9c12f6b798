package schedule.api

/**
 * Marker interface with no members.
 */
interface ScheduleTag
