package com.pritelor.library.feature.schedule.view.model.position

/**
 * An object that conveys information about next position
 *
 * POJO
 */
data class PositionUpdate<out P: PositionViewModel>(val position: P, val smoothScroll: Boolean)
