package com.pritelor.library.feature.schedule.view.model.position

/**
 * A view model data that expresses position of the screen.
 *
 * POJO
 */
data class PositionDataViewModel(val pagePosition: PositionViewModel.Page,
                                 val dayPosition: PositionViewModel.Day,
                                 val schedulePositions: List<PositionViewModel.Schedule>,
                                 val update: PositionUpdate<*>? = null
)
