/*
 * Shows an indoor map and acts as the view half of a presenter pair. User actions such as region
 * loads, level picks, feature taps, find-me and navigation requests are pushed into subjects and a
 * relay, which the presenter observes on the io scheduler. The presenter answers by calling
 * dispatchAction with a MapViewState, which picks empty, error or map rendering. Map rendering
 * applies its data at once when the native map is initialized, or when the map reports ready. The
 * last state is saved in the bundle and handed back to the presenter when the fragment is
 * recreated, and the map view's lifecycle calls are forwarded from the fragment's own.
 */
package app.lanbemex.map

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import analytics.AnalyticsComponent
import app.analytics2.domain.AnalyticsTrackUseCase
import app.lanbemex.TelroLinMapCreator
import app.lanbemex.LanbeMexInfo
import app.lanbemex.LanbeMexScreenComponent
import app.lanbemex.R
import app.lanbemex.analytics.DataObjectInfo
import app.lanbemex.analytics.TapFloorButtonEvent
import app.lanbemex.analytics.TapInfoButtonInfoPanelEvent
import app.lanbemex.drawRouteWithNavigationViewModel
import app.lanbemex.getNavigationLocationViewModelForOriginalSerial
import app.lanbemex.hideLogos
import app.lanbemex.moveToLocationWithPoints
import app.lanbemex.setLevelIfDifferent
import app.lanbemex.view.model.CenterViewModel
import app.lanbemex.view.model.FindMeViewModel
import app.lanbemex.view.model.MapData
import app.lanbemex.view.model.MapFeatureViewModel
import app.lanbemex.view.model.MapLevelViewModel
import app.lanbemex.view.model.MapRegionViewModel
import app.lanbemex.view.model.NavigationLocationViewModel
import app.lanbemex.view.model.NavigationState
import app.lanbemex.view.model.NavigationViewModel
import app.lanbemex.view.model.VenueSearchItem
import i.f.j.w.navigation.LocationErrorHandler
import app.view.state.MapViewState
import app.info.ProductBase
import app.screen.registry.ScreenComponentWithRegistry
import com.pritelor.core.activity.NavActivity
import com.pritelor.core.fragment.PresenterFragment
import com.pritelor.lanbemex.view.widget.TelroLinEmptyView
import com.pritelor.lanbemex.view.widget.LevelSelector
import com.pritelor.lanbemex.view.widget.NavigationView
import com.pritelor.lanbemex.view.widget.VenueInfoView
import com.prisaza.dm.android.mapsdk.HDMFeature
import com.prisaza.dm.android.mapsdk.HDMVec3
import com.prisaza.dm.android.mapsdk.MapView
import com.prisaza.dm.android.routing.MapRouteInfo
import com.prisaza.dm.android.routing.Router
import com.jakewharton.rxrelay2.BehaviorRelay
import com.squareup.otto.Subscribe
import com.selbero.azimov.agenda.FavoriteChange
import com.selbero.azimov.content.ThemeResources
import com.selbero.azimov.content.EventBus
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.Navigator
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

open class MapFragment : PresenterFragment<MapScreen, MapScreenPresenter>(), MapScreen, NavigationView.NavigationMapView {
    /**
     * Holds the subscriptions to the child widgets' observables; onDestroyView clears it, so a
     * recreated view does not keep feeding the subjects through old widgets.
     */
    private val compositeDisposable = CompositeDisposable()

    private lateinit var config: LanbeMexInfo
    private lateinit var telroLinComponent: LanbeMexScreenComponent

    private lateinit var mapView: MapView
    private lateinit var emptyView: TelroLinEmptyView
    private lateinit var bottomBar: RelativeLayout
    private lateinit var levelSelector: LevelSelector
    private lateinit var mapVenueView: VenueInfoView
    private lateinit var findMeButton: TextView
    private lateinit var centerButton: TextView
    private lateinit var navigationView: NavigationView
    private lateinit var locationErrorHandler: LocationErrorHandler
    private lateinit var eventActions: AnalyticsTrackUseCase

    /**
     * Last state passed to dispatchAction; it stays null until the first dispatch and is what
     * onSaveInstanceState writes to the bundle.
     */
    private var currentState: MapViewState? = null

    /**
     * Behavior subjects replay their latest value, so a presenter that subscribes after an event
     * was emitted still gets the most recent one. Each observe method moves delivery to the io
     * scheduler, so presenter work started by a click runs off the main thread.
     */
    private val showLoadingSubject: BehaviorSubject<MapRegionViewModel> = BehaviorSubject.create()
    override fun observeRegions(): Observable<MapRegionViewModel> =
        showLoadingSubject.observeOn(Schedulers.io())

    private val centerSubject: BehaviorSubject<CenterViewModel> = BehaviorSubject.create()
    override fun observeSearchResult(): Observable<CenterViewModel> =
        centerSubject.observeOn(Schedulers.io())

    /**
     * Level picks reach the presenter only through this relay, which has two sources: the level
     * selector widget, and selectLevelSubject, which applyMapState feeds when it centers on a
     * feature.
     */
    private val selectLevelRelay = BehaviorRelay.create<MapLevelViewModel>()
    private val selectLevelSubject: BehaviorSubject<MapLevelViewModel> = BehaviorSubject.create()

    override fun observeLevels(): Observable<MapLevelViewModel> =
        selectLevelRelay.observeOn(Schedulers.io())

    private val selectFeatureSubject: BehaviorSubject<MapFeatureViewModel> = BehaviorSubject.create()
    override fun observeMapFeature(): Observable<MapFeatureViewModel> =
        selectFeatureSubject.observeOn(Schedulers.io())

    private val highlightFeatureSubject: BehaviorSubject<MapRegionViewModel> = BehaviorSubject.create()
    override fun observeRegion(): Observable<MapRegionViewModel> =
        highlightFeatureSubject.observeOn(Schedulers.io())


    private val findMeSubject: BehaviorSubject<FindMeViewModel> = BehaviorSubject.create()
    override fun observeFindMe(): Observable<FindMeViewModel> =
        findMeSubject.observeOn(Schedulers.io())

    private val navigateSubject: BehaviorSubject<NavigationViewModel> = BehaviorSubject.create()
    override fun observeNavigation(): Observable<NavigationViewModel> =
        navigateSubject.observeOn(Schedulers.io())

    /**
     * The presenter is built by createPresenter, which reads telroLinComponent and config, so both
     * are resolved here before super.onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The registry factory is cast to TelroLinMapCreator, so an entry of any other type under
        // that name throws ClassCastException here, before the presenter exists.
        telroLinComponent = (ProductBase.getInstance().getComponent(ScreenComponentWithRegistry::class.java).registry.getFactory(TelroLinMapCreator::class.java.name) as TelroLinMapCreator).component
        config = telroLinComponent.info
        eventActions = ProductBase.getInstance().getModule(AnalyticsComponent::class.java).analyticsTrackUseCase
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_map, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.mapView = view.findViewById<View>(R.id.map_view) as MapView
        // MapView needs the fragment's lifecycle calls forwarded, starting with onCreate and the
        // saved bundle.
        this.mapView.onCreate(savedInstanceState)
        if (!config.isPremium) {
            mapView.hideLogos()
        }
        emptyView = view.findViewById<View>(R.id.ev_map) as TelroLinEmptyView
        emptyView.initView(config, false)
        // The empty view's button retries the region load from the fragment arguments.
        compositeDisposable.add(emptyView.buttonObservable.subscribe {
            loadFromArguments()
        })

        bottomBar = view.findViewById<View>(R.id.bottom_bar) as RelativeLayout
        bottomBar.setBackgroundColor(ThemeResources.getColor(context, R.color.lanbemex_bottom_bar_bg_color))

        // stroke
        view.findViewById<View>(R.id.vw_bottom_bar_stroke)!!.setBackgroundColor(ThemeResources.getColor(context, R.color.bottombar_strokeColor))


        mapVenueView = view.findViewById<View>(R.id.map_venue_view) as VenueInfoView
        mapVenueView.setBackgroundColor(ThemeResources.getColor(context, R.color.lanbemex_venue_info_view_background_color))
        mapVenueView.initView(config)
        compositeDisposable.add(mapVenueView.getInfoObservable().subscribe { venue ->
            eventActions.track(TapInfoButtonInfoPanelEvent(DataObjectInfo(venue)))
            Navigator.openVenue(venue)
        })
        // A navigation request from the venue panel has the venue as its destination. The user's
        // current map location is the origin only when sync is enabled; otherwise the origin is
        // left null. The request starts in the PLANNING state and is marked as user initiated.
        compositeDisposable.add(mapVenueView.getNavObservable().subscribe { venue ->
            val to = NavigationLocationViewModel(
                    title = venue.name(),
                    originalSerial = venue.originalSerial,
                    dataObjectInfo = DataObjectInfo(venue))

            var from: NavigationLocationViewModel? = null
            if (config.isSyncEnabled) {
                from = NavigationLocationViewModel(
                        location = mapView.userLocation,
                        userLocation = true)
            }

            navigateSubject.onNext(NavigationViewModel(to = to, from = from, state = NavigationState.PLANNING, userInitiated = true))
        })

        levelSelector = view.findViewById<View>(R.id.level_selector) as LevelSelector
        levelSelector.initView(config)
        // Each selector pick is wrapped in a MapLevelViewModel and forwarded into the relay.
        compositeDisposable.add(levelSelector.observable.map { MapLevelViewModel(it) }.subscribe(selectLevelRelay))

        compositeDisposable.addAll(levelSelector.onOpenObservable.subscribe { id ->
            eventActions.track(TapFloorButtonEvent(floor = id))
        })

        // Programmatic level changes are merged into the same relay, so the presenter cannot tell
        // them apart from selector picks.
        compositeDisposable.add(selectLevelSubject.subscribe(selectLevelRelay))

        findMeButton = view.findViewById<View>(R.id.tv_find_me) as TextView
        findMeButton.setTextColor(ThemeResources.getColor(context, R.color.lanbemex_bottom_bar_text_color))
        findMeButton.setTextSize(ThemeResources.getDimension("lanbemex_bottom_bar_text_size", R.dimen.lanbemex_bottom_bar_text_size))
        findMeButton.text = config.description
        // A find-me click sends the flag true together with the current user location and the
        // selector's current level.
        findMeButton.setOnClickListener { findMeSubject.onNext(FindMeViewModel(true, userLocation = mapView.userLocation, currentFloor = levelSelector.selectedLevel)) }
        // Find-me is hidden under the same sync flag that decides whether navigation gets a
        // user-location origin.
        if (!config.isSyncEnabled) {
            findMeButton.visibility = View.GONE
        }

        centerButton = view.findViewById<View>(R.id.tv_center) as TextView
        centerButton.setTextColor(ThemeResources.getColor(context, R.color.lanbemex_bottom_bar_text_color))
        centerButton.setTextSize(ThemeResources.getDimension("lanbemex_bottom_bar_text_size", R.dimen.lanbemex_bottom_bar_text_size))
        centerButton.text = config.code
        if (!config.isVerified) {
            centerButton.visibility = View.GONE
        }

        navigationView = view.findViewById<View>(R.id.navigation_view) as NavigationView
        val factory = telroLinComponent.getLanbeMexComponent().navigationDirectionFactory
        navigationView.initView(this, factory, config)
        // The picker observable emits a Boolean, which is passed on as hasEntry and ends up as the
        // is_to query parameter.
        compositeDisposable.add(navigationView.showVenuePickerObservable().subscribe { this.showVenuePicker(it) })
        // Navigation updates from the navigation view go straight into navigateSubject, so the
        // presenter receives them the same way as requests from the venue panel.
        navigationView.getNavigationUpdateObservable().subscribe(navigateSubject)

        // Built last because it takes this fragment and the config; renderTelroLin and
        // onRequestPermissionsResult rely on it being set.
        locationErrorHandler = LocationErrorHandler(this, config)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // restore state
        val retainedState = savedInstanceState?.getParcelable<MapViewState>(CURRENT_STATE) ?: MapViewState(true)

        presenter.dispatchAction(retainedState)

        if (retainedState.isEmpty) {
            // load from arguments
            loadFromArguments()
        }
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
        // Registered on resume and unregistered on stop, so onFavoriteChange is delivered only
        // between those two calls.
        EventBus.register(this)
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onStop() {
        EventBus.unregister(this)
        super.onStop()
        mapView.onStop()
    }

    override fun onDestroyView() {
        // The map is destroyed with the view, and the widget subscriptions are dropped together
        // with it.
        mapView.onDestroy()
        compositeDisposable.clear()

        super.onDestroyView()
    }

    override fun onLowMemory() {
        mapView.onLowMemory()
        super.onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The map data is flagged as restored before the state goes into the bundle; a null state
        // is stored as null and gives an empty state on restore.
        currentState?.mapData?.let {
            it.markRestored(true)
        }
        outState.putParcelable(CURRENT_STATE, currentState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Entry point for the presenter's states. The empty flag is checked first, then map data, then
     * the error. For example, isEmpty false with mapData null and an error set leads to showError.
     * With neither data nor error, only currentState changes.
     */
    override fun dispatchAction(state: MapViewState) {
        currentState = state

        val data = state.mapData
        val e = state.error

        if (state.isEmpty) {
            showEmptyState()
        } else {
            if (data != null) {
                renderTelroLin(data)
            } else if (e != null) {
                showError(e)
            }
        }
    }

    /**
     * Hides the overlays; the bottom bar is shown later by applyMapState. The ready delegate is
     * replaced on each render, so the render that set it last is the one applied when the map
     * becomes ready. New data is handed to setData and waits for onReady. Otherwise the state is
     * applied at once if the native map is already initialized, and left to the delegate if it is
     * not.
     */
    private fun renderTelroLin(data: MapData) {
        emptyView.visibility = View.GONE
        mapView.visibility = View.VISIBLE
        navigationView.visibility = View.GONE
        mapVenueView.visibility = View.GONE

        mapView.setReadyDelegate(object : MapView.ReadyDelegate {
            override fun onReady(mapView: MapView?) {
                applyMapState(data)
            }
        })

        if (data.isNewData) {
            mapView.setData(data.data)
        } else {
            if (mapView.isNativeInitialized) {
                applyMapState(data)
            }
        }

        // Retrying a location error sends find-me again with the flag true.
        data.selection?.error?.let { error ->
            locationErrorHandler.handleError(error, object : LocationErrorHandler.LocationErrorHandlerListener {
                override fun onRetry() {
                    findMeSubject.onNext(FindMeViewModel(true))
                }
            })
        }

        data.navigation?.let { navigation ->
            navigation.error?.let { error ->
                locationErrorHandler.handleError(error, object : LocationErrorHandler.LocationErrorHandlerListener {
                    // Retrying a navigation error sends the same navigation model back to the
                    // presenter unchanged.
                    override fun onRetry() {
                        navigateSubject.onNext(navigation)
                    }
                })
            }
        }
    }


    /**
     * Applies one MapData to the ready map and the widgets. 3D mode is set only with new data, so
     * later updates of the same data leave the mode as it is.
     */
    private fun applyMapState(it: MapData) {
        bottomBar.visibility = View.VISIBLE
        if (it.isNewData) {
            mapView.set3DMode(config.isSelected, false)
        }

        // Levels are listed from highest to lowest: a maximum of 3 and a minimum of -1 give [3, 2,
        // 1, 0, -1].
        val floors = mapView.maximumLevel downTo mapView.minimumLevel
        levelSelector.setLevels(floors.toList())

        // A level in the data overrides both the selector and the map's displayed level.
        it.level?.let { level ->
            levelSelector.selectedLevel = level
            mapView.setLevelIfDifferent(level)
        }

        it.center?.let { center ->
            if (center.isUserTriggered && !center.originalSerials.isEmpty()) {
                val id = mapView.locator.getFeatureIdByOriginalSerial(center.originalSerials.first())
                val feature = mapView.locator.getFeatureById(id)
                val level = feature.attributes.get("level")
                level?.let { level ->
                    selectLevelSubject.onNext(MapLevelViewModel(level.toInt()))
                }
                mapView.moveToFeatures(center.originalSerials.toTypedArray(), true)
            }

            // The center button is given a listener only when the data has a center, and it
            // re-sends the same serials flagged true.
            centerButton.setOnClickListener {
                centerSubject.onNext(CenterViewModel(center.originalSerials, true))
            }
        }

        it.highlight?.let { highlight ->
            if (highlight.isActive) {
                highlight.features.forEach { feature ->
                    if (feature.isHighlighted) {
                        mapView.highlightFeatureWithOriginalSerial(feature.originalSerial)
                    } else {
                        mapView.unHighlightFeatureWithOriginalSerial(feature.originalSerial)
                    }
                }
            }
        }

        // The venue panel is shown whenever a venue is present, but it is filled only while an
        // activity is attached. The feature is selected in every case, and the camera moves to it
        // only when shouldMove is set.
        it.featureSelection?.let { selection ->
            selection.venue?.let { venue ->
                mapVenueView.visibility = View.VISIBLE
                val activity = getActivity()
                if (activity != null) {
                    mapVenueView.setMapVenue(VenueSearchItem(venue), activity)
                }
            }

            mapView.selectFeatureWithId(selection.featureId)
            if (selection.shouldMove) {
                mapView.moveToFeature(selection.featureId, true)
            }
        }

        // Rules for the user location dot: no selection hides it. If there is a location and it is
        // not being followed, the dot is hidden when the user's known level differs from the
        // displayed one (displayed level 1, user on 2) and shown when the levels match or the
        // user's level is unknown. Following shows the dot, centers the camera, switches to the
        // user's level and sends find-me false. If there is no location but an error, the dot is
        // hidden; with neither, it is left unchanged.
        val selection = it.selection
        if (selection != null) {
            val location = selection.location
            if (location != null) {
                mapView.updateLocation(location)
                if (!selection.isFollowing) {
                    if (it.level != selection.level && selection.level != null) {
                        mapView.showUserLocation(false)
                    } else {
                        mapView.showUserLocation(true)
                    }
                } else {
                    mapView.showUserLocation(true)
                    mapView.moveToCenterCoordinate(location, true)

                    selection.level?.let {
                        levelSelector.selectedLevel = it
                        mapView.setLevelIfDifferent(it)
                    }

                    findMeSubject.onNext(FindMeViewModel(false))
                }
            } else if (selection.error != null) {
                mapView.showUserLocation(false)
            }
        } else {
            mapView.showUserLocation(false)
        }

        it.navigation?.let { navigation ->
            var to = navigation.to
            if (to?.originalSerial != null && to.location == null) {
                // An endpoint that has a serial but no coordinates is resolved against the loaded
                // map before it is passed to the navigation view.
                to = mapView.getNavigationLocationViewModelForOriginalSerial(to.title, to.originalSerial ?: "")
            }

            var from = navigation.from
            if (from?.originalSerial != null && from.location == null) {
                from = mapView.getNavigationLocationViewModelForOriginalSerial(from.title, from.originalSerial ?: "")
            }
            navigationView.setMapInfo(NavigationViewModel(
                    to,
                    from,
                    navigation.state,
                    navigation.selectedStep,
                    navigation.pan,
                    navigation.error))

        } ?: run {
            // Data without navigation cancels the route both on the map and in the navigation
            // view.
            mapView.cancelNavigation()
            navigationView.cancelNavigation()
        }

        // The tap delegate is replaced on each apply. A single tap reports only the first feature
        // hit, and a missing serial is sent as an empty string.
        mapView.setTapDelegate(object : MapView.TapDelegate {
            override fun onSingleTap(features: List<HDMFeature>?, vec: HDMVec3?) {
                val feature = features?.firstOrNull()
                if (feature != null) {
                    selectFeatureSubject.onNext(MapFeatureViewModel(feature.featureId, feature.originalSerial ?: ""))
                }
            }

            override fun onLongPress(features: List<HDMFeature>, vec: HDMVec3) {

            }

        })

        // With no selection and sync enabled, find-me false is sent on every apply.
        if (it.selection == null) {
            if (config.isSyncEnabled) {
                findMeSubject.onNext(FindMeViewModel(false))
            }
        }
    }

    /**
     * The map moves to frame the route points and returns a level, which the selector takes so it
     * matches what the camera shows.
     */
    override fun drawRoutePoints(steps: List<Router.Point>) {
        val level = mapView.moveToLocationWithPoints(steps, config.zoomLevel)
        levelSelector.selectedLevel = level
    }

    override fun buildRouteInfo(it: NavigationViewModel): MapRouteInfo? {
        return mapView.drawRouteWithNavigationViewModel(it)
    }

    /**
     * Shows the loading indicator and hides the bottom bar as well, since renderTelroLin leaves
     * showing it to applyMapState.
     */
    private fun showEmptyState() {
        emptyView.setLoading()
        mapView.visibility = View.GONE
        bottomBar.visibility = View.GONE
        navigationView.visibility = View.GONE
        mapVenueView.visibility = View.GONE
    }

    private fun showError(e: Throwable) {
        Logger.error("MapFragment", e.message)

        emptyView.setError(e)
        mapView.visibility = View.GONE
        bottomBar.visibility = View.GONE
        navigationView.visibility = View.GONE
        mapVenueView.visibility = View.GONE
    }

    /**
     * The region id is read from the arguments under the component's apiBaseUrl key. Null
     * arguments emit nothing; arguments without that key give Bundle.getLong's default of 0, which
     * is emitted as region 0.
     */
    private fun loadFromArguments() {
        val arguments = getArguments()
        val regionId = arguments?.getLong(telroLinComponent.apiBaseUrl)
        regionId?.let {
            showLoadingSubject.onNext(MapRegionViewModel(it))
        }
    }

    /**
     * Reads the same region id as loadFromArguments but sends it on the highlight stream, so the
     * presenter can refresh highlights after a favorite changes.
     */
    @Subscribe
    fun onFavoriteChange(change: FavoriteChange) {
        val arguments = getArguments()
        val regionId = arguments?.getLong(telroLinComponent.apiBaseUrl)
        regionId?.let {
            highlightFeatureSubject.onNext(MapRegionViewModel(it))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 28 is the request code showVenuePicker uses. Only a successful result that carries data
        // is passed to the navigation view.
        if (requestCode == 28 && resultCode == Activity.RESULT_OK && data != null) {
            navigationView.venueSelected(data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results are passed on so the location error handler can react to a granted or
        // denied location permission.
        locationErrorHandler.onRequestPermissionsResult(requestCode, grantResults)
    }

    private fun showVenuePicker(hasEntry: Boolean) {
        val intent = Intent(context, NavActivity::class.java)

        // The picker URI is the map key followed by map_region_id, is_to and title query
        // parameters; hasEntry true appears as "&is_to=true".
        val s = telroLinComponent.getMapKey() + "?map_region_id=" + arguments?.getLong(telroLinComponent.apiBaseUrl) + "&is_to=" + hasEntry + "&title=" + getString(R.string.lanbemex_venue_select_title)
        intent.putExtra("navigation",
                Uri.parse(s)
        )
        startActivityForResult(intent, 28)
    }

    /**
     * Every use case comes from the same LanbeMex component, and the fragment's config and
     * analytics tracker are shared with the presenter.
     */
    override fun createPresenter(): MapScreenPresenter {
        return MapPresenter(
                mapRegionLoader = telroLinComponent.getLanbeMexComponent().mapRegionLoader,
                venueUseCase = telroLinComponent.getLanbeMexComponent().venueUseCase,
                findMeUseCase = telroLinComponent.getLanbeMexComponent().findMeUseCase,
                navigationUseCase = telroLinComponent.getLanbeMexComponent().navigationUseCase,
                config = config,
                eventActions = eventActions
        )
    }

    /**
     * The fragment is its own MapScreen, so the presenter calls dispatchAction here and subscribes
     * to the observe streams above.
     */
    override fun createView(): MapScreen {
        return this
    }

    companion object {
        /**
         * Bundle key under which the last MapViewState is saved and restored.
         */
        private const val CURRENT_STATE = "current_state"
    }
}
