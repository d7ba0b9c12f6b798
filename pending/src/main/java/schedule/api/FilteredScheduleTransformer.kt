package schedule.api

import k.a.w
import schedule.api.model.ScheduleDetails
import schedule.api.model.ScheduleEntry

/**
 * Collapses a filtered list of entries into a single ScheduleDetails.
 */
interface FilteredScheduleTransformer : w<List<ScheduleEntry>, ScheduleDetails>
