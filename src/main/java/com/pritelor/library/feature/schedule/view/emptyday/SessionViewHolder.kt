/*
 * Binds one session row. The holder looks up its views and wires the action row once at
 * construction, and bind fills them for every item the holder is reused for. The action row's
 * layout manager decides which actions show, and its empty callback hides the row and its divider
 * together. Extra data bindings get the row view once and the item's extra data on every bind.
 */
package com.pritelor.library.feature.schedule.view.emptyday

import android.view.View
import android.widget.TextView
import actions.api.Action
import app.resources2.ViewIds
import app.schedule.action.config.ActionLayoutConfig
import app.schedule.semantics.ScheduleSemantics
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.actions.integration.view.ActionViewRow
import com.pritelor.actions.integration.view.PrimaryActionLayoutManager
import com.pritelor.library.feature.schedule.view.binding.ExtraDataBinding
import com.pritelor.library.feature.schedule.view.binding.RecommendationBinding
import com.pritelor.library.feature.schedule.view.binding.SessionStatusViewBinding
import com.pritelor.library.feature.schedule.view.model.PositionViewModel
import com.pritelor.library.feature.schedule.view.style.ScheduleTheme
import kotlinx.coroutines.CoroutineScope

/**
 * A session row of the schedule: its time (or TBA), title, subtitle and venue, the row of its
 * actions laid out by the action layout config, and the extra data bindings (session status,
 * recommendation). A row with no actions hides the row and its divider; lines without text are
 * hidden.
 */
open class SessionViewHolder(
    itemView: View,
    protected open val dateFormatter: ScheduleDateFormatter,
    actionViewRecycler: ActionViewRecycler,
    actionListener: ((Action) -> Unit)?,
    protected open val backgroundScope: CoroutineScope,
    protected open val semantics: ScheduleSemantics,
    protected open val theme: ScheduleTheme,
    actionsViewConfig: ActionLayoutConfig
) : ScheduleViewHolder<PositionViewModel>(itemView) {

    /**
     * requireViewById fails at construction when the row layout lacks any of these views.
     */
    protected open val time: TextView = itemView.requireViewById(ViewIds.tv_session_time)
    protected open val title: TextView = itemView.requireViewById(ViewIds.tv_session_title)
    protected open val subtitle: TextView = itemView.requireViewById(ViewIds.tv_session_subtitle)
    protected open val venue: TextView = itemView.requireViewById(ViewIds.tv_session_venue)
    protected open val actionRow: ActionViewRow = itemView.requireViewById(ViewIds.avr_action_container)
    protected open val actionDivider: View = itemView.requireViewById(ViewIds.divider_action_container)

    protected open val extraDataBindings: List<ExtraDataBinding> =
        listOf(SessionStatusViewBinding(), RecommendationBinding(theme, semantics))

    init {
        extraDataBindings.forEach { it.bindView(itemView) }
        actionRow.recycler = actionViewRecycler
        actionRow.actionOnClick = actionListener
        val layout = PrimaryActionLayoutManager(
            actionsViewConfig.primaryActions,
            actionsViewConfig.secondaryActions
        )
        // The row and the divider always share one visibility, so no divider shows under a row
        // without actions.
        layout.onIsEmptyChanged = { isEmpty ->
            val visibility = if (isEmpty) View.GONE else View.VISIBLE
            actionRow.visibility = visibility
            actionDivider.visibility = visibility
        }
        actionRow.layoutManager = layout
    }

    override fun bind(item: PositionViewModel) {
        // formatSessionTime returns the shown text and a separate description, which becomes the
        // content description read by accessibility services.
        val (timeText, timeDescription) = dateFormatter.formatSessionTime(item.timeStart, item.timeStop, item.isTba)
        time.text = timeText
        time.contentDescription = timeDescription

        // The title is always shown; only the subtitle and the venue can be hidden.
        title.text = item.title
        setOptionalText(subtitle, item.subtitle)
        setOptionalText(venue, item.venue)

        actionRow.setActions(item.actions)
        // Each binding receives the whole extra data map, which may be null.
        extraDataBindings.forEach { it.bindExtraData(item.extraData) }
    }

    protected open fun setOptionalText(view: TextView, text: String?) {
        view.text = text
        // The text is set even when the line is hidden. A subtitle of "" or null hides the line; "
        // " keeps it visible.
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
