/*
 * Declares an Rx transformer from one labelled schedule item list to another.
 */
package schedule.api

import io.reactivex.ObservableTransformer
import schedule.api.model.ScheduleItemWithLabel

interface ScheduleItemTransformer : ObservableTransformer<List<ScheduleItemWithLabel>,List<ScheduleItemWithLabel>>
