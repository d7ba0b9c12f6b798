/*
 * Builds the one row view holder used for both day headers and the empty-schedule state. It lists
 * the section view-model classes it serves, inflates the day-row layout, and returns a
 * SectionViewHolder that already has the injected theme applied.
 */
package com.pritelor.library.feature.schedule.view.emptyday

import android.view.LayoutInflater
import android.view.ViewGroup
import app.resources2.LayoutRes
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.view.model.DaySectionViewModel
import com.pritelor.library.feature.schedule.view.model.EmptyScheduleViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.pritelor.library.feature.schedule.view.style.ScheduleTheme
import actions.api.Action
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KClass

internal class SectionRowFactory(
    private val theme: ScheduleTheme
) : ScheduleViewHolderFactory {

    /**
     * Both classes get the same holder and layout, so a day header and the empty-schedule state
     * look alike.
     */
    override val viewModelClasses: List<KClass<out ScheduleSectionViewModel>> =
        listOf(DaySectionViewModel::class, EmptyScheduleViewModel::class)

    override fun createViewHolder(
        parent: ViewGroup,
        dateFormatter: ScheduleDateFormatter,
        actionViewRecycler: ActionViewRecycler,
        actionListener: ((Action) -> Unit)?,
        backgroundScope: CoroutineScope
    ): ScheduleViewHolder<out ScheduleViewModel> {
        // Passing false keeps the inflated view out of parent, which only supplies its layout
        // parameters.
        val view = LayoutInflater
            .from(parent.context)
            .inflate(LayoutRes.schedule_v2_section_day_row, parent, false)

        // The theme is applied once here, not in bind, because the colors do not depend on the
        // item.
        return SectionViewHolder(view, dateFormatter, backgroundScope, theme).also {
            it.applyTheme()
        }
    }
}
