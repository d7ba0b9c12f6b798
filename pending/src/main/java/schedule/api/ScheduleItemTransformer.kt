package schedule.api

import k.a.w
import schedule.api.model.ScheduleItemWithLabel

/**
 * Maps a list of labelled schedule items to another list of the same type.
 */
interface ScheduleItemTransformer : w<List<ScheduleItemWithLabel>,List<ScheduleItemWithLabel>>
