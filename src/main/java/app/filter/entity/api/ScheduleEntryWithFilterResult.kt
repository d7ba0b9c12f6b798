package app.filter.entity.api

import app.filter.api.Filterable
import schedule.api.model.ScheduleEntry

/**
 * A schedule entry that the filter predicates apply to.
 */
interface ScheduleEntryWithFilterResult : ScheduleEntry, Filterable
