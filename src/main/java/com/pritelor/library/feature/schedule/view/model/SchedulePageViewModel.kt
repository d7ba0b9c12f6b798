package com.pritelor.library.feature.schedule.view.model

import schedule.api.model.AuthenticationState
import schedule.api.model.PageType

/**
 * View model for schedule page
 */
data class SchedulePageViewModel(val name: String,
                            val scheduleMap: Map<Any, ScheduleViewModel>,
                            val pageType: PageType,
                            val filterId : String?,
                            val authState :AuthenticationState? = null
)
