/*
 * Holds everything the schedule screen renders. Each PartialScheduleViewState.reduce builds the
 * next instance from this one. initializer holds the navigation target until the first Data result
 * consumes it, and authState starts as NOT_AUTHENTICATED.
 */
package com.pritelor.library.feature.schedule.view.state

import com.pritelor.library.feature.schedule.view.model.ScheduleDataViewModel
import com.pritelor.library.feature.schedule.view.model.position.PositionDataViewModel
import com.pritelor.library.feature.schedule.view.nav.ScheduleInitializer
import schedule.api.model.AuthenticationState

data class ScheduleViewState(
    override val loading: Boolean = false,
    override val data: ScheduleDataViewModel? = null,
    override val error: Throwable? = null,
    val positionData: PositionDataViewModel? = null,
    val dataChanged: Boolean = false,
    val takeOverRenderState: TakeOverRenderState = TakeOverRenderState.Empty,
    val authState: AuthenticationState = AuthenticationState.NOT_AUTHENTICATED,
    val initializer: ScheduleInitializer? = null
) : LoadableView<ScheduleDataViewModel?>
