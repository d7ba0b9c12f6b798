/*
 * Base for fragments that show schedule rows in one recycler. A subclass supplies the layout, the
 * recycler id, the screen component and the view model. This class builds the adapter when the
 * view is created and feeds it the rows of each successful state; action taps go back to the view
 * model as intents.
 */
package com.pritelor.library.feature.schedule.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.actions.ActionComponent
import app.core.ext.ProductComponents
import app.core.model.Product
import app.resources2.ScheduleAppComponent
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.SessionsScreenComponent
import com.pritelor.library.feature.schedule.view.emptyday.ScheduleAdapter
import com.pritelor.library.feature.schedule.view.intent.MviScheduleListIntent
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.pritelor.library.feature.schedule.view.state.PartialScheduleListViewState
import com.pritelor.library.feature.schedule.view.state.ScheduleListViewState

/**
 * A list of schedule rows (sessions, sections) in one recycler view, fed by the sessions view
 * model; subclasses give the layout, the recycler view id and the screen component.
 */
abstract class ScheduleListFragment : MviDataFragment<List<ScheduleViewModel>?, MviScheduleListIntent,
        ScheduleListViewState, PartialScheduleListViewState>() {

    abstract val screenComponent: SessionsScreenComponent

    abstract val layoutResId: Int

    abstract val recyclerViewId: Int

    abstract override val viewModel: MviSessionsViewModel

    protected open val scheduleAppComponent: ScheduleAppComponent by lazy {
        ProductComponents.getAppComponent(Product.getInstance(), ScheduleAppComponent::class)
    }

    protected open val actionComponent: ActionComponent by lazy {
        ProductComponents.getAppComponent(Product.getInstance(), ActionComponent::class)
    }

    /**
     * The texts and colour of the list's screen title and empty view.
     */
    protected open val styles: ScheduleListStyles by lazy { ScheduleListStyles(scheduleAppComponent, screenComponent) }

    /**
     * Null when the activity is not an AppCompatActivity or has no support action bar; it is
     * looked up again on every read.
     */
    protected val actionBar: ActionBar?
        get() = (activity as? AppCompatActivity)?.supportActionBar

    protected var adapter: ScheduleAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutResId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A tapped action goes to the view model, which runs it and reports take-overs as state.
        adapter = ScheduleAdapter(
            screenComponent.viewHolderFactoryRegistry,
            scheduleAppComponent.scheduleConfig,
            ActionViewRecycler(actionComponent.registry),
            { viewModel.onIntent(MviScheduleListIntent.Action(it)) },
            viewLifecycleOwner.lifecycleScope
        )
        // The layout must contain a RecyclerView under recyclerViewId; its layout manager is set
        // before the adapter.
        view.findViewById<RecyclerView>(recyclerViewId).also {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
        }
    }

    override fun onDestroyView() {
        // Only the fragment's reference is dropped; the adapter stays set on the recycler, which
        // goes away with the view.
        adapter = null
        super.onDestroyView()
    }

    override fun renderSuccess(viewState: ScheduleListViewState) {
        // The empty view is hidden for every success, even one with no rows, and null data becomes
        // an empty list. The subscription that sets the items is kept in disposables, so it is
        // released with the fragment's others.
        emptyView.visibility = View.GONE
        adapter?.setItems(viewState.data.orEmpty())?.subscribe()?.also { disposables.add(it) }
    }

    /**
     * The title of the list and the text of its empty view: the filtered list's, in the colour
     * of the schedule's section headers.
     */
    open class ScheduleListStyles(
        protected val appComponent: ScheduleAppComponent,
        protected val screenComponent: SessionsScreenComponent
    ) {
        /**
         * This is a getter, so every read builds a new Style from the current semantics and theme
         * values.
         */
        open val current: Style
            get() = Style(
                appComponent.scheduleSemantics.filteredListTitle,
                screenComponent.theme.sectionHeaderTextColor,
                appComponent.scheduleSemantics.filteredListEmptySubtitle
            )
    }

    /**
     * Compared by value, so two reads of current with unchanged inputs are equal.
     */
    data class Style(val title: String, val textColor: Int, val message: String)
}
