/*
 * Marker type for labelled schedule items that represent gaps.
 */
package app.schedule.model

import schedule.api.model.ScheduleItemWithLabel

interface ScheduleGapItem : ScheduleItemWithLabel
