/*
 * Creates the row for a PositionViewModel. It inflates the session-row layout and hands
 * SessionViewHolder the per-call dependencies (date formatter, action view recycler, optional
 * action listener and background scope). Alongside these it passes the semantics, theme and action
 * config that the factory holds. Unlike the section factory, this one forwards the action recycler
 * and listener to its holder.
 */
package com.pritelor.library.feature.schedule.view.emptyday

import android.view.LayoutInflater
import android.view.ViewGroup
import app.resources2.LayoutRes
import app.schedule.action.config.ActionConfigProvider
import app.schedule.semantics.ScheduleSemantics
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.view.model.PositionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.pritelor.library.feature.schedule.view.style.ScheduleTheme
import actions.api.Action
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KClass

internal class SessionRowFactory(
    private val semantics: ScheduleSemantics,
    private val theme: ScheduleTheme,
    private val actionConfigProvider: ActionConfigProvider
) : ScheduleViewHolderFactory {

    /**
     * Only PositionViewModel is listed, so this factory builds session rows and nothing else.
     */
    override val viewModelClasses: List<KClass<PositionViewModel>> =
        listOf(PositionViewModel::class)

    override fun createViewHolder(
        parent: ViewGroup,
        dateFormatter: ScheduleDateFormatter,
        actionViewRecycler: ActionViewRecycler,
        actionListener: ((Action) -> Unit)?,
        backgroundScope: CoroutineScope
    ): ScheduleViewHolder<out ScheduleViewModel> = SessionViewHolder(
        itemView = LayoutInflater.from(parent.context)
            .inflate(LayoutRes.schedule_v2_session_row, parent, false),
        dateFormatter = dateFormatter,
        actionViewRecycler = actionViewRecycler,
        actionListener = actionListener,
        backgroundScope = backgroundScope,
        semantics = semantics,
        theme = theme,
        actionsViewConfig = actionConfigProvider.actionLayoutConfig
    )
}
