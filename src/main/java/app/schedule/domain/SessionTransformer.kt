package app.schedule.domain

import app.schedule.model.EventDay
import io.reactivex.ObservableTransformer
import schedule.api.model.ScheduleItemWithLabel

/**
 * Transform a list of Sessions to a list of days that represent
 * the events schedule
 */
interface SessionTransformer : ObservableTransformer<List<ScheduleItemWithLabel>, List<EventDay>>
