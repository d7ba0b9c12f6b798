/*
 * Shows a searchable list of venues and returns the chosen one to the calling activity as a result
 * Intent. onCreate resolves the screen component that createPresenter needs, onActivityCreated
 * binds the presenter to a restored or fresh state and may request a region load, and
 * onViewCreated wires up the search field, the list and the empty view. Input goes to the
 * presenter through loadingIntent and filterIntent, both observed on the io scheduler, and the
 * presenter answers through render, which stores the state for saving. A click finishes the
 * activity, and the adapter's count callback switches between the list and the no-results state.
 */
package app.venue.presenter

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.lanbemex.TelroLinMapCreator
import app.lanbemex.LanbeMexInfo
import app.lanbemex.LanbeMexScreenComponent
import app.lanbemex.R
import app.lanbemex.view.model.MapRegionViewModel
import app.lanbemex.view.model.VenueFilter
import app.lanbemex.view.model.VenueList
import com.pritelor.lanbemex.view.venue.DefaultVenueSelectPresenter
import app.info.ProductBase
import app.screen.registry.ScreenComponentWithRegistry
import com.pritelor.core.activity.NavActivity
import com.pritelor.core.fragment.PresenterFragment
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxrelay2.BehaviorRelay
import com.selbero.azimov.content.ThemeResources
import com.selbero.azimov.view.emptyview.EmptyView
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

open class VenueSelectFragment : PresenterFragment<VenueSelectView, BaseVenueSelectPresenter>(), VenueSelectView {
    /**
     * Assigned in onCreate before super.onCreate, because createPresenter reads it.
     */
    private lateinit var telroLinScreenComponent: LanbeMexScreenComponent
    /**
     * Last state passed to render, so onSaveInstanceState can store it; it stays null until the
     * first render.
     */
    private var currentState: VenueSelectViewState? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var searchBar: EditText
    private lateinit var emptyView: EmptyView
    private lateinit var adapter: VenueSelectAdapter
    private lateinit var config: LanbeMexInfo

    /**
     * Only cleared, in clearViews; nothing in this class adds entries.
     */
    private var savedViews: HashMap<Int, View>? = null

    private val compositeDisposable = CompositeDisposable()

    /**
     * A BehaviorSubject keeps the latest region, so a subscriber that arrives after load() still
     * receives it.
     */
    private val showLoading = BehaviorSubject.create<MapRegionViewModel>()
    /**
     * Receives every debounced search filter; a relay passes values on but takes no error or
     * completion from the text stream.
     */
    private val filterRelay = BehaviorRelay.create<VenueFilter>()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A restored state wins; otherwise a fresh state built with true is used, and its
        // isLoading decides whether load() runs.
        val state = savedInstanceState?.getParcelable<VenueSelectViewState>(CURRENT_STATE) ?: VenueSelectViewState(true)
        // The presenter is bound to this state before load() emits the region it should fetch.
        presenter.bindIntents(state)

        if (state.isLoading) load()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val component =
            ProductBase.getInstance().getComponent(ScreenComponentWithRegistry::class.java)

        telroLinScreenComponent =
            (component.registry.getFactory(TelroLinMapCreator::class.java.name) as TelroLinMapCreator).component

        config = telroLinScreenComponent.info

        // The screen component and config must be set before super.onCreate, because the base
        // class may call createPresenter, which reads telroLinScreenComponent.
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_venue_select, container, false)
    }

    override fun onDestroyView() {
        // clear() rather than dispose() keeps the container usable, so the next onViewCreated can
        // add a new text subscription.
        compositeDisposable.clear()
        super.onDestroyView()

        clearViews()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow behaves like the back button, and the item is still passed on to super.
        if (item.itemId == android.R.id.home) {
            activity?.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(CURRENT_STATE, currentState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? NavActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        view.setBackgroundColor(
            ThemeResources.getColor(
                context,
                R.color.lanbemex_venue_list_view_background_color
            )
        )

        // The !! makes a layout without these ids fail here rather than at first use.
        recyclerView = view.findViewById<RecyclerView>(R.id.rv_venue_list)!!
        searchBar = view.findViewById<EditText>(R.id.et_filter_text)!!
        emptyView = view.findViewById<EmptyView>(R.id.empty_view)!!
        buildEmptyView()

        // Every text change, including the field's initial text, becomes a VenueFilter after a 10
        // ms quiet period.
        compositeDisposable.add(
            RxTextView.textChanges(searchBar)
                .debounce(10, TimeUnit.MILLISECONDS)
                .map(SearchTextMapper)
                .subscribe(filterRelay)
        )

        activity?.let { activity ->
            val item = nav?.getBool("is_to", false) ?: false
            // adapter is set only here, so renderVenueList and the click listener need this block
            // to have run with an attached activity.
            adapter = VenueSelectAdapter(activity, mutableListOf(), !item)
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(activity)

            adapter.listener = VenueSelectItemClickListener(item, activity, this)
        }
    }

    override val filterIntent: Observable<VenueFilter>
        get() = filterRelay.observeOn(Schedulers.io())

    override fun render(state: VenueSelectViewState) {
        currentState = state

        // Loading takes precedence over a list, and a list over an error; a state with none of
        // these still updates currentState but leaves the screen unchanged.
        when {
            state.isLoading -> renderLoading()
            state.venueList != null -> renderVenueList(state.venueList)
            state.error != null -> renderError(state.error)
        }
    }

    override val loadingIntent: Observable<MapRegionViewModel>
        get() = showLoading.observeOn(Schedulers.io())

    override fun createPresenter(): BaseVenueSelectPresenter {
        // Called from the base class during super.onCreate, after telroLinScreenComponent has been
        // assigned.
        return DefaultVenueSelectPresenter(telroLinScreenComponent.getLanbeMexComponent().venueListUseCase)
    }

    override fun createView(): VenueSelectView {
        return this
    }

    /**
     * Registers the empty-view states by number, which renderError later selects. Nothing is
     * registered when the fragment has no context.
     */
    private fun buildEmptyView() {
        context?.let {
            // State 123: no search results
            EmptyView.EmptyViewBuilder.of(emptyView)
                .state(123)
                .title(R.string.lanbemex_empty_state_venue_search_no_results)
                .title(config.regionName)
                .message(config.authToken)
                .build()

            // State 0: technical fault
            EmptyView.EmptyViewBuilder.of(emptyView)
                .state(0)
                .title(R.string.lanbemex_empty_state_tech_fault)
                .title(config.alias)
                .message(config.alias)
                .build()
        }
    }

    private fun load() {
        // No region is emitted without nav arguments; a missing map_region_id becomes 0. For
        // example, a map_region_id of 42 emits MapRegionViewModel(42L).
        nav?.let {
            val regionId = it.getInt("map_region_id", 0)

            showLoading.onNext(
                MapRegionViewModel(
                    regionId.toLong()
                )
            )
        }
    }

    private fun renderLoading() {
        // Hides the list and shows the empty view in its loading state until a list or an error is
        // rendered.
        emptyView.setState(EmptyView.STATE_LOADING)
        emptyView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    private fun renderError(error: Throwable) {
        emptyView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        // IllegalArgumentException shows the fault state (0), anything else the no-results state (123)
        emptyView.setState(
            if (error is IllegalArgumentException) {
                0
            } else {
                123
            }
        )
    }

    /**
     * Null venues leave the screen unchanged. Visibility is not changed here; the listener's
     * onCountChanged shows the list or the no-results state once the filter reports a count.
     */
    private fun renderVenueList(venueList: VenueList) {
        venueList.venues?.let {
            adapter.setData(it)
            // A null searchText filters with an empty string.
            adapter.filter.filter(venueList.searchText ?: "")
        }
    }

    fun clearViews() {
        savedViews?.clear()
    }

    companion object {
        private object SearchTextMapper : Function<CharSequence, VenueFilter> {
            /**
             * toString takes the field's text as a String at that moment, because the CharSequence
             * emitted for the text field can change later.
             */
            override fun apply(t: CharSequence): VenueFilter {
                return VenueFilter(t.toString())
            }
        }

        /**
         * Keeps the fragment so it can reach the fragment's private adapter, search bar, list and
         * empty view, which this nested class may access.
         */
        private class VenueSelectItemClickListener(
            private val isTo: Boolean,
            private val activity: FragmentActivity,
            private val fragment: VenueSelectFragment
        ) : VenueSelectAdapter.VenueSelectListener {
            override fun onItemClick(view: View, pos: Int) {
                val result = Intent()
                // When is_to is false, position 0 means the current location and carries no serial
                // or name. For example, is_to false with pos 0 returns is_current_loc true, while
                // pos 3 returns the name and serial of item 3.
                if (isTo || pos != 0) {
                    val highlight = fragment.adapter.getItem(pos)
                    result.putExtra("original_serial", highlight.originalSerial)
                    result.putExtra("name", highlight.name)
                    result.putExtra("is_to", isTo)
                    result.putExtra("is_current_loc", false)
                } else {
                    result.putExtra("is_to", isTo)
                    result.putExtra("is_current_loc", true)
                }

                // Hides the keyboard of the search field before the activity closes.
                val systemService =
                    fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)
                (systemService as? InputMethodManager)?.hideSoftInputFromWindow(
                    fragment.searchBar.windowToken,
                    0
                )

                // The result must be set before finish() so that the caller receives it.
                this.activity.setResult(RESULT_OK, result)
                this.activity.finish()
            }

            override fun onCountChanged(count: Int) {
                if (count == 0) {
                    // A plain Exception is not an IllegalArgumentException, so renderError shows
                    // state 123.
                    fragment.renderError(Exception("No search result"))
                } else {
                    fragment.recyclerView.visibility = View.VISIBLE
                    fragment.emptyView.visibility = View.GONE
                }
            }
        }

        /**
         * Bundle key under which currentState is saved and later restored in onActivityCreated.
         */
        private const val CURRENT_STATE = "current_state"
    }
}
