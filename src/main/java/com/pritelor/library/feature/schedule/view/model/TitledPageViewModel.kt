/*
 * A placeholder row value. As a data class it equals any other with the same title, subtitle and
 * day.
 */
package com.pritelor.library.feature.schedule.view.model

import org.threeten.bp.ZonedDateTime

/**
 * The row a page shows for a day without sessions: a title and a message, in the section of that
 * day. There is one such row per day, so the day identifies it (a section without a day has
 * one, identified by this class).
 */
data class TitledPageViewModel(
    override val title: String,
    override val subtitle: String,
    override val day: ZonedDateTime?
) : TitledViewModel {

    /**
     * Computed on every read; its type is Any because it is either a date or a class.
     */
    override val id: Any
        get() = day ?: TitledPageViewModel::class
}
