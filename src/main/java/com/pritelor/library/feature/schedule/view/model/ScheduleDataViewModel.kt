/*
 * Bundles the list of days together with the list of schedule pages.
 */
package com.pritelor.library.feature.schedule.view.model

data class ScheduleDataViewModel(
    val days: List<EventDayViewModel>,
    val pages: List<SchedulePageViewModel>
)
