/*
 * Represents a schedule position as one of three variants, each with an optional index and day;
 * only Schedule also carries a page index.
 */
package com.pritelor.library.feature.schedule.view.model.position

import org.threeten.bp.ZonedDateTime

/**
 * Models the current schedule position.
 */
sealed class PositionViewModel {
    abstract val index: Int?
    open val day: ZonedDateTime? = null

    data class Schedule(override val index: Int?, val pageIndex: Int, override val day: ZonedDateTime?) : PositionViewModel()
    data class Day(override val index: Int?, override val day: ZonedDateTime?) : PositionViewModel()
    data class Page(override val index: Int?, override val day: ZonedDateTime?) : PositionViewModel()

}
