/*
 * Builds view holders for schedule days without sessions by inflating the empty-day row layout and
 * wrapping it in an EmptyDayViewHolder. The date formatter, action recycler, click callback and
 * coroutine scope are part of the factory contract but are not used here. viewModelClasses tells
 * the caller which view models this factory handles.
 */
package com.pritelor.library.feature.schedule.view.emptyday

import android.view.LayoutInflater
import android.view.ViewGroup
import com.pritelor.actions.integration.view.ActionViewRecycler
import actions.api.Action
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.view.model.TitledPageViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KClass

class EmptyDayFactory : ScheduleViewHolderFactory {

    /**
     * attachToRoot is false because the list attaches the row to its parent itself.
     */
    override fun createViewHolder(
        parent: ViewGroup,
        dateFormatter: ScheduleDateFormatter,
        actionViewRecycler: ActionViewRecycler,
        onActionClick: ((Action) -> Unit)?,
        backgroundScope: CoroutineScope
    ): ScheduleViewHolder<out ScheduleViewModel> =
        EmptyDayViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.schedule_v2_empty_day_row, parent, false)
        )

    /**
     * Only TitledPageViewModel items are routed to this factory.
     */
    override val viewModelClasses: List<KClass<out ScheduleViewModel>> =
        listOf(TitledPageViewModel::class)
}
