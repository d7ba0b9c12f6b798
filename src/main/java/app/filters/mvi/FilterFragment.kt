/*
 * Runs the filter screen as an MVI loop: clicks and filter view outputs become FilterIntents for
 * the view model, and the view states it emits are rendered on the main thread while the fragment
 * is started. Views are built once per set of filters and afterwards only receive changed values.
 * disposables holds the state subscription from onStart to onStop, while viewDisposables holds the
 * filter views' outputs for the view's lifetime.
 */
package app.filters.mvi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import analytics.AnalyticsComponent
import app.core.ext.ProductComponents
import app.core.ext.get
import app.core.model.Product
import app.filter.intent.FilterIntent
import app.filters.mvi.style.FilterStyle
import app.filters.registry.FilterRegistryModule
import app.filters.screen.FilterScreen
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.view.MviDataFragment
import com.selbero.azimov.view.emptyview.EmptyView
import filter.model.FilterDataViewModel
import filter.state.FilterViewState
import filter.state.PartialFilterViewState
import filter.strings.FilterStrings
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import java.lang.ref.WeakReference

/**
 * The filter screen of one filter id (the nav's filter_id): a view per filter, built by the
 * filter id's view factory. Each selection is counted at once; apply saves the selections and
 * closes the screen, reset puts back the defaults, close leaves without saving.
 */
open class FilterFragment : MviDataFragment<FilterDataViewModel?, FilterIntent, FilterViewState, PartialFilterViewState>() {

    protected open val screenComponent: ActionViewRecycler by lazy {
        ProductComponents.getScreenComponent(Product.getInstance(), FilterMviComponent::class)
    }

    protected open val filterRegistryModule: FilterRegistryModule by lazy {
        ProductComponents.getAppComponent(Product.getInstance(), FilterRegistryModule::class)
    }

    /**
     * Null when there is no nav or the route has no filter_id; the null goes on as is to the
     * registry lookups and the Initialize intent.
     */
    protected open val filterId: String? by lazy { nav?.toAndroidUri()?.getQueryParameter("filter_id") }

    protected open val semantics: FilterStrings by lazy { filterRegistryModule.registry.findSemantics(filterId) }

    protected open val theme: FilterStyle by lazy { screenComponent.createTheme(requireContext()) }

    /**
     * ViewModelProvider keeps one view model per fragment across configuration changes, so the
     * factory runs only when none exists yet.
     */
    override val viewModel: FilterViewModel by lazy {
        ViewModelProvider(this, screenComponent.viewModelFactory).get(FilterViewModel::class.java)
    }

    /**
     * The views of the filters shown, by filter index; rebuilt when the set of filters changes.
     */
    protected val filterViews = mutableListOf<FilterView?>()

    protected val viewDisposables = CompositeDisposable()

    protected var container: LinearLayout? = null

    protected var applyButton: Button? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_filter_mvi, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(theme.getBackgroundColor())
        container = view.findViewById(R.id.ll_filter_views)
        view.findViewById<TextView>(R.id.tv_filter_title).apply {
            text = semantics.title
            setTextColor(theme.getNavbarTitleColor())
        }
        view.findViewById<ImageButton>(R.id.ib_filter_close).apply {
            setColorFilter(theme.getCloseButtonColor())
            // Close finishes the activity without an intent, so the selections are never stored.
            setOnClickListener { activity?.finish() }
        }
        view.findViewById<TextView>(R.id.tv_filter_reset).apply {
            text = semantics.reset
            setTextColor(theme.getResetTextColor())
            setOnClickListener { viewModel.onIntent(FilterIntent.Reset) }
        }
        applyButton = view.findViewById<Button>(R.id.btn_filter_apply).apply {
            setOnClickListener { viewModel.onIntent(FilterIntent.Apply) }
        }
        // Sent every time the view is created, including a view recreated from the back stack.
        viewModel.onIntent(FilterIntent.Initialize(filterId))
        // Tracked only when a nav exists; the activity is held weakly and the last lambda returns
        // the screen unchanged.
        nav?.let { Product.getInstance()[AnalyticsComponent::class].analyticsScreenUseCase.trackScreen(FilterScreen(it, semantics.title, WeakReference(requireActivity()))) { s -> s } }
    }

    override fun onStart() {
        super.onStart()
        // States arrive only between onStart and onStop; a stream error goes to renderError.
        disposables += viewModel.filterViewState
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { render(it) },
                onError = { renderError(it) }
            )
    }

    override fun onStop() {
        // Uses clear rather than dispose, so the same set accepts the next onStart subscription.
        disposables.clear()
        super.onStop()
    }

    override fun onDestroyView() {
        // The fragment can outlive its view on the back stack, so the views and their
        // subscriptions are dropped here.
        viewDisposables.clear()
        filterViews.clear()
        container = null
        applyButton = null
        super.onDestroyView()
    }

    override fun getEmptyView(view: View): EmptyView = view.findViewById<EmptyView>(R.id.ev_filter).also {
        EmptyView.Builder.with(it)
            .setMessage(semantics.viewErrorSubtitle)
            .build()
    }

    override fun render(viewState: FilterViewState) {
        // Once the selections are saved the screen is done.
        if (viewState.applied) {
            // Returning here keeps an applied state from reaching renderSuccess.
            activity?.finish()
            return
        }
        super.render(viewState)
    }

    override fun renderSuccess(viewState: FilterViewState) {
        val data = viewState.data ?: return
        emptyView.visibility = View.GONE
        // A different filter count means a new set and a full rebuild; otherwise only filters
        // flagged valueUpdated are pushed. Example: 3 views and 4 filters rebuild; 3 views and 3
        // filters with only filter 1 flagged update the view at index 1 alone.
        if (filterViews.size != data.filters.size) {
            buildViews(data)
        } else {
            // A value set elsewhere (reset) is shown without being emitted again.
            data.filters.forEachIndexed { index, filter ->
                if (filter.valueUpdated) filterViews[index]?.updateValue(filter.currentValue)
            }
        }
        // Updated on every successful render, from the current match count.
        applyButton?.text = semantics.getApplyButtonText(data.currentCount)
    }

    protected open fun buildViews(data: FilterDataViewModel) {
        val container = container ?: return
        // Old subscriptions are dropped before the new views are built, so a previous view can't
        // send intents with an index of the new set.
        viewDisposables.clear()
        filterViews.clear()
        container.removeAllViews()
        val factory = filterRegistryModule.registry.findFactory(filterId)
        data.filters.forEachIndexed { index, filter ->
            val filterView = factory.createView(filter.type, container.context)
            // Added even when null, keeping filterViews aligned by index with data.filters, which
            // renderSuccess and the intents rely on.
            filterViews.add(filterView)
            filterView ?: return@forEachIndexed
            filterView.initView(filter.title, semantics, theme, filter.source, filter.state)
            // Set before the outputs are subscribed, so the restored value is not sent back as an
            // Update.
            filterView.updateValue(filter.currentValue)
            container.addView(filterView.view)
            viewDisposables += filterView.selectionOutput.subscribe { viewModel.onIntent(FilterIntent.Update(index, it)) }
            filterView.stateOutput?.let { output ->
                viewDisposables += output.subscribe { viewModel.onIntent(FilterIntent.UpdateState(index, it)) }
            }
        }
    }
}
