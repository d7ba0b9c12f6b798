package app.schedule.model

import schedule.api.model.ScheduleKey

/**
 * Schedule key that carries no data.
 */
object EmptyScheduleItem : ScheduleKey
