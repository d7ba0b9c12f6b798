/*
 * Holds the list screen's state: a loading flag, the schedules or an error, an optional position
 * and the take-over render state, which defaults to Empty.
 */
package com.pritelor.library.feature.schedule.view.state

import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel

data class ScheduleListViewState(
    override val loading: Boolean = false,
    override val data: List<ScheduleViewModel>? = null,
    override val error: Throwable? = null,
    val position: Int? = null,
    val takeOverRenderState: TakeOverRenderState = TakeOverRenderState.Empty
) : LoadableView<List<ScheduleViewModel>?>
