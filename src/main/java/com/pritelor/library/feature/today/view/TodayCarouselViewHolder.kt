package com.pritelor.library.feature.today.view

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import actions.api.Action
import app.core.ext.ProductComponents
import app.core.model.Product
import app.resources2.ScheduleAppComponent
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.view.emptyday.ScheduleDateFormatter
import com.pritelor.library.feature.schedule.view.emptyday.ScheduleViewHolder
import com.pritelor.library.feature.schedule.view.emptyday.ScheduleViewHolderFactory
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import kotlinx.coroutines.CoroutineScope
import org.threeten.bp.ZonedDateTime
import kotlin.reflect.KClass

/**
 * The carousel row at the top of the Today list: the cards side by side, snapping one at a time.
 * A card's action goes to the list's action click; a card's own intent (log in, open the schedule)
 * goes to the row's [ViewModel.onIntent].
 */
open class TodayCarouselViewHolder(
    protected val recyclerView: RecyclerView,
    protected val actionViewRecycler: ActionViewRecycler,
    protected val onActionClick: ((Action) -> Unit)?
) : ScheduleViewHolder<TodayCarouselViewHolder.ViewModel>(recyclerView) {

    protected var current: ViewModel? = null

    protected val adapter = CarouselAdapter(
        actionViewRecycler,
        ProductComponents.getAppComponent(Product.getInstance(), ScheduleAppComponent::class)
            .actionLayoutProvider.actionLayoutConfig
    ) { intent ->
        when (intent) {
            is TodayViewIntent.Action -> onActionClick?.invoke(intent.actionModel)
            else -> current?.onIntent?.invoke(intent)
        }
    }

    init {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
        TodaySnapHelper(recyclerView.context).attachToRecyclerView(recyclerView)
    }

    override fun bind(item: ViewModel) {
        current = item
        adapter.submitList(item.cards)
    }

    /**
     * The carousel's cards; one carousel per list, so its id is fixed. [onIntent] is left out of
     * equality, so a new callback alone does not rebind the row.
     */
    data class ViewModel(val cards: List<CarouselCardVM>) : ScheduleViewModel {
        override val id: Any = ID
        override val day: ZonedDateTime? = null
        var onIntent: ((TodayViewIntent) -> Unit)? = null

        companion object {
            const val ID = "today_carousel"
        }
    }

    class Factory : ScheduleViewHolderFactory {
        override val viewModelClasses: List<KClass<out ScheduleViewModel>> = listOf(ViewModel::class)

        override fun createViewHolder(
            parent: ViewGroup,
            dateFormatter: ScheduleDateFormatter,
            actionViewRecycler: ActionViewRecycler,
            onActionClick: ((Action) -> Unit)?,
            backgroundScope: CoroutineScope
        ): ScheduleViewHolder<out ScheduleViewModel> = TodayCarouselViewHolder(
            RecyclerView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
                clipToPadding = false
            },
            actionViewRecycler,
            onActionClick
        )
    }
}
