/*
 * Supplies the Today list's empty-day row in three parts that the schedule list wires together.
 * The Transformer turns each TodaySessionListEmpty entry into a ViewModel. The Factory declares
 * that it handles that ViewModel class and inflates the row. The holder then writes the title into
 * the row's text view on bind, while id and day are carried for the list itself.
 */
package com.pritelor.library.feature.today.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import actions.api.Action
import actions.api.ActionModel
import actions.api.ActionType
import app.schedule.today.TodaySessionListEmpty
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.view.SessionsViewModelTransformer
import com.pritelor.library.feature.schedule.view.emptyday.ScheduleDateFormatter
import com.pritelor.library.feature.schedule.view.emptyday.ScheduleViewHolder
import com.pritelor.library.feature.schedule.view.emptyday.ScheduleViewHolderFactory
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import i.f.o.a.h.today.TodayEmptyRowBinding
import kotlinx.coroutines.CoroutineScope
import org.threeten.bp.ZonedDateTime
import kotlin.reflect.KClass

/**
 * The row of the Today list for a day with nothing on it: the entry's title, centred.
 */
open class TodayEmptyViewHolder(itemView: View) : ScheduleViewHolder<TodayEmptyViewHolder.ViewModel>(itemView) {

    /**
     * Bound once per holder from the inflated row; it is open so a subclass can supply another
     * text view.
     */
    protected open val title: TextView = TodayEmptyRowBinding.bind(itemView).emptyText

    override fun bind(item: ViewModel) {
        title.text = item.title
    }

    /**
     * The list item of a [TodaySessionListEmpty] entry.
     */
    data class ViewModel(override val id: Any, override val day: ZonedDateTime?, val title: String) : ScheduleViewModel

    /**
     * Maps the Today list's empty entries to their list items.
     */
    class Transformer : SessionsViewModelTransformer<TodaySessionListEmpty, ViewModel> {
        /**
         * Tells the schedule transformer which source entries this mapping handles.
         */
        override val sourceItems: KClass<TodaySessionListEmpty> = TodaySessionListEmpty::class

        /**
         * Copies id, day and title; the section and actions play no part in this row.
         */
        override fun mapToViewState(
            item: TodaySessionListEmpty,
            section: ScheduleSectionViewModel,
            actions: Map<ActionType, ActionModel>?
        ): ViewModel = ViewModel(item.id, item.day, item.title)
    }

    class Factory : ScheduleViewHolderFactory {
        /**
         * Lists the view models this factory builds holders for.
         */
        override val viewModelClasses: List<KClass<out ScheduleViewModel>> = listOf(ViewModel::class)

        /**
         * Inflates without attaching to the parent, because the RecyclerView attaches the row
         * itself. The formatter, action recycler, click handler and scope go unused.
         */
        override fun createViewHolder(
            parent: ViewGroup,
            dateFormatter: ScheduleDateFormatter,
            actionViewRecycler: ActionViewRecycler,
            onActionClick: ((Action) -> Unit)?,
            backgroundScope: CoroutineScope
        ): ScheduleViewHolder<out ScheduleViewModel> = TodayEmptyViewHolder(
            TodayEmptyRowBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
        )
    }
}
