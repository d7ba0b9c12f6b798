/*
 * Shows one venue from a details screen on an embedded map and hands venue, find-me and navigation
 * intents to a presenter. createContentView resolves the screen component from a registry,
 * inflates the layout and wires the buttons. It then creates the presenter, attaches this section
 * as its view, renders a loading state and starts loadVenue. loadVenue looks the venue up on an io
 * thread and pushes its id into loadingIntent, which observeRegions exposes. dispatchAction turns
 * each DetailState into a loading, map or error display, and compositeDisposable holds the
 * subscriptions until onDestroy clears them.
 */
package app.lanbemex.detail

import android.content.res.ColorStateList
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.AnalyticsComponent
import app.analytics2.domain.AnalyticsTrackUseCase
import app.info.ProductBase
import app.lanbemex.TelroLinMapCreator
import app.lanbemex.LanbeMexInfo
import app.lanbemex.LanbeMexScreenComponent
import app.lanbemex.R
import app.lanbemex.analytics.DataObjectInfo
import app.lanbemex.analytics.TapFromDetailsEvent
import app.lanbemex.hideLogos
import app.lanbemex.setLevelIfDifferent
import app.lanbemex.view.model.DetailData
import app.lanbemex.view.model.DetailVenueViewModel
import app.lanbemex.view.model.FindMeViewModel
import app.lanbemex.view.model.NavigationViewModel
import app.view.state.DetailState
import app.screen.registry.ScreenComponentWithRegistry
import com.pritelor.lanbemex.view.widget.TelroLinEmptyView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prisaza.dm.android.mapsdk.MapView
import com.selbero.azimov.agenda.Nav
import com.selbero.azimov.agenda.rows.DetailsSection
import com.selbero.azimov.callbacks.FragmentHolder
import com.selbero.azimov.callbacks.Lifecycle
import com.selbero.azimov.callbacks.LifecycleUtils
import com.selbero.azimov.content.DataObject
import com.selbero.azimov.content.ThemeResources
import com.selbero.azimov.content.Venue
import com.selbero.azimov.util.ItemLookup
import com.selbero.azimov.util.Navigator
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

/**
 * Lifecycle callbacks reach mapView only once createContentView has assigned it, so lifecycle
 * events that arrive before the view exists are ignored.
 */
internal class DetailMapViewSection(sectionInfo: Cursor, detailsView: FragmentHolder, dataObject: DataObject) : DetailsSection(sectionInfo, detailsView, dataObject), DetailScreen, Lifecycle {
    /**
     * Holds the venue lookups and the empty view's button subscription. clear() in onDestroy
     * disposes them, so results that arrive later are dropped.
     */
    private val compositeDisposable = CompositeDisposable()
    private lateinit var presenter: DetailScreenPresenter
    private lateinit var mapView: MapView
    private lateinit var emptyView: TelroLinEmptyView
    private lateinit var telroLinScreenComponent: LanbeMexScreenComponent
    private lateinit var config: LanbeMexInfo
    private lateinit var navigateButton: FloatingActionButton
    private lateinit var analyticsTrackUseCase: AnalyticsTrackUseCase

    /**
     * BehaviorSubjects replay their latest value to each new subscriber, so an intent emitted
     * before the presenter subscribes is still delivered.
     */
    private val loadingIntent: BehaviorSubject<DetailVenueViewModel> = BehaviorSubject.create()
    private val findMe: BehaviorSubject<FindMeViewModel> = BehaviorSubject.create()
    private val navigate: BehaviorSubject<NavigationViewModel> = BehaviorSubject.create()

    override fun onCreate(savedInstanceState: Bundle?) {}

    override fun onSave(dest: Bundle?) {}
    /**
     * The section never consumes a back press.
     */
    fun onBackPress(): Boolean {
        return false
    }

    override fun onRestore(savedInstance: Bundle?) {}

    override fun onRestart() {
        LifecycleUtils.onRestart(this)
    }


    /**
     * Reads telroLinScreenComponent and config, so it must run after createContentView has
     * assigned both; otherwise the lateinit access throws.
     */
    private fun createPresenter(): DetailScreenPresenter {
        val load = telroLinScreenComponent.getLanbeMexComponent().venueBySerialLoader
        val loadVenueUseCase = telroLinScreenComponent.getLanbeMexComponent().venueUseCase
        val navigationUseCase = telroLinScreenComponent.getLanbeMexComponent().navigationUseCase
        val findMeUseCase = telroLinScreenComponent.getLanbeMexComponent().findMeUseCase
        return DetailMapPresenter(load, loadVenueUseCase, navigationUseCase, findMeUseCase, config)
    }

    private fun hideButtons() {
        navigateButton.hide()
    }

    /**
     * Runs once at creation and again on every retry from the empty view. Each call adds another
     * disposable, and a success emits the venue id with false into loadingIntent.
     */
    private fun loadVenue() {
        compositeDisposable.add(
            Single.create(SingleOnSubscribe<Venue> {
                // A null lookup result would make onSuccess throw; the error consumer then shows
                // it in the empty view.
                it.onSuccess(ItemLookup.lookupVenue(getItem()))
            }).subscribeOn(
                Schedulers.io()
            )
                .subscribe(Consumer { venue ->
                    loadingIntent.onNext(DetailVenueViewModel(venue.id, false))
                }, Consumer { e ->
                    emptyView.post { renderError(e) }
                })
        )
    }

    /**
     * Hides the map and the navigate button while the empty view shows its loading state.
     */
    private fun renderLoading() {
        mapView.setVisibility(View.GONE)
        emptyView.setLoading()
        hideButtons()
    }

    /**
     * The navigate button appears only when tracking is enabled; otherwise it stays hidden after
     * renderLoading or renderError.
     */
    private fun showButtons() {
        if (config.isTrackingEnabled) {
            navigateButton.show()
        }
    }

    /**
     * Subscribers receive navigation intents on the io scheduler.
     */
    override fun observeNavigation() = this.navigate.observeOn(Schedulers.io())

    /**
     * Loading takes precedence over everything else. Otherwise map data wins over an error,
     * because let returns Unit and the elvis branch is then skipped. A state with neither value
     * leaves the display unchanged. For example, DetailState(true) at creation goes to
     * renderLoading.
     */
    override fun dispatchAction(state: DetailState) {
        if (state.isLoading) {
            renderLoading()
        } else {
            state.telroLin?.let {
                renderTelroLin(it)
            } ?: state.error?.let {
                renderError(it)
            }
        }
    }

    override fun observeRegions(): Observable<DetailVenueViewModel> {
        return loadingIntent.observeOn(Schedulers.io())
    }

    override fun observeFindMe(): Observable<FindMeViewModel> {
        return findMe.observeOn(Schedulers.io())
    }

    /**
     * Registers a ready delegate that draws the venue once the map reports ready.
     */
    private fun renderTelroLin(detailData: DetailData) {
        emptyView.setVisibility(View.GONE)
        mapView.setVisibility(View.VISIBLE)
        showButtons()
        mapView.setReadyDelegate(object : MapView.ReadyDelegate {
            override fun onReady(view: MapView) {
                renderVenue(detailData)
            }

        })
        // When map data is ready it is set first and drawing waits for onReady. If the native map
        // is already initialized, drawing happens at once; in any other case only the ready
        // delegate can draw it.
        if (detailData.isMapReady) {
            mapView.setData(detailData.mapData)
        } else if (mapView.isNativeInitialized) {
            renderVenue(detailData)
        }
    }

    /**
     * The screen component and config must be set before the views, and the presenter is created
     * only after every view exists. Its first dispatchAction immediately uses mapView, emptyView
     * and navigateButton.
     */
    override fun createContentView(container: ViewGroup): View {
        // The screen component comes from the map creator registered under this class name
        val creator = ProductBase.getInstance().getComponent(ScreenComponentWithRegistry::class.java)
            .registry.getFactory(TelroLinMapCreator::class.java.name)
        // Throws ClassCastException if the factory registered under that name is not a
        // TelroLinMapCreator.
        telroLinScreenComponent = (creator as TelroLinMapCreator).component
        config = telroLinScreenComponent.info
        analyticsTrackUseCase =
            ProductBase.getInstance().getModule(AnalyticsComponent::class.java).analyticsTrackUseCase
        val view = LayoutInflater.from(context).inflate(
            R.layout.section_deep_map,
            container, false
        )
        // The non-null assertion throws if the layout has no view with this id.
        mapView = view.findViewById<MapView>(R.id.map)!!
        // Logos are hidden only for non-premium configs.
        if (!config.isPremium) {
            mapView.hideLogos()
        }
        emptyView = view.findViewById<TelroLinEmptyView>(R.id.ev_map)!!
        emptyView.initView(config, true)
        // Each emission from the empty view's button retries the venue lookup.
        compositeDisposable.add(emptyView.buttonObservable.subscribe(Consumer {
            loadVenue()
        }))
        val expandButton = view.findViewById<View>(R.id.view_expand)!!
        // Records a tap event for the current item before opening the map screen with the
        // component's map style.
        expandButton.setOnClickListener {
            val dataObject = item
            val pojo = DataObjectInfo(dataObject)
            analyticsTrackUseCase.track(TapFromDetailsEvent(pojo))
            val nav = Nav(
                telroLinScreenComponent.mapStyle,
                item
            )
            Navigator.navigate(nav, true)
        }
        navigateButton = view.findViewById<FloatingActionButton>(R.id.iv_navigate)!!
        navigateButton
            .setImageTintList(
                ColorStateList.valueOf(
                    ThemeResources.getColor(
                        context,
                        R.color.lanbemex_venue_info_view_button_icon_color
                    )
                )
            )
        navigateButton
            .setBackgroundTintList(
                ColorStateList.valueOf(
                    ThemeResources.getColor(
                        context,
                        R.color.lanbemex_venue_info_view_background_color
                    )
                )
            )
        // Builds the same Nav as the expand button but adds "navigate" = true to its bundle.
        navigateButton.setOnClickListener {
            val nav = Nav(
                telroLinScreenComponent.mapStyle,
                item
            )
            val args = Bundle()
            args.putBoolean("navigate", true)
            nav.loadBundle(args)
            Navigator.navigate(nav, true)
        }
        presenter = createPresenter()
        presenter.attachView(this)
        // Shows the loading state before the asynchronous lookup in loadVenue completes.
        presenter.dispatchAction(DetailState(true))
        loadVenue()
        return view
    }

    override fun onResume() {
        if (this::mapView.isInitialized) {
            mapView.onResume()
        }
    }

    override fun onPause() {
        if (this::mapView.isInitialized) {
            mapView.onPause()
        }
    }

    override fun onStart() {
        if (this::mapView.isInitialized) {
            mapView.onStart()
        }
    }

    override fun onStop() {
        if (this::mapView.isInitialized) {
            mapView.onStop()
        }
    }

    override fun onDestroy() {
        if (this::mapView.isInitialized) {
            mapView.onDestroy()
        }
        compositeDisposable.clear()
    }

    /**
     * 3D mode is applied only when map data is ready.
     */
    private fun renderVenue(detailData: DetailData) {
        if (detailData.isMapReady) {
            mapView.set3DMode(config.isSelected, false)
        }
        // Maps the venue serial to a map feature id and acts only if that feature exists: it
        // selects the feature, moves to it and switches level.
        if (detailData.hasVenueSerial()) {
            val venueFeatureId = mapView.locator.getFeatureIdByOriginalSerial(
                detailData.venueSerial
            )
            val feature = mapView.locator.getFeatureById(venueFeatureId)
            if (feature != null) {
                mapView.selectFeatureWithId(venueFeatureId)
                mapView.moveToFeature(
                    venueFeatureId,
                    false
                )
                // The level comes from the feature's "level" attribute, so "2" gives level 2; a
                // missing attribute gives 0.
                val level = feature.attributes["level"]?.toInt() ?: 0
                mapView.setLevelIfDifferent(level)
            }
        }

        val highlight = detailData.highlightState
        if (highlight != null && highlight.active()) {
            // Each listed feature is highlighted or unhighlighted according to its own flag, and
            // only while the highlight state is active.
            for (feature in highlight.features) {
                if (feature.isHighlighted) {
                    mapView.highlightFeatureWithOriginalSerial(feature.originalSerial)
                } else {
                    mapView.unHighlightFeatureWithOriginalSerial(feature.originalSerial)
                }
            }
        }
        val selection = detailData.selection
        // With a location, the map updates it and shows the user only if selection.level is null
        // or equals the displayed level. With level 1 shown and selection.level 1 the user is
        // shown; with level 2 shown the user is hidden.
        if (selection != null) {
            if (selection.location != null) {
                mapView.updateLocation(
                    selection.location
                )
                // The user location is shown only on the level currently displayed
                val level = selection.level
                if (level == null || (mapView.getLevel() == level)) {
                    mapView.showUserLocation(true)
                } else {
                    mapView.showUserLocation(false)
                }
            } else if (selection.fallbackLocation != null) {
                mapView.showUserLocation(false)
            }
        } else {
            mapView.showUserLocation(false)
        }
        // With no selection and sync enabled, a FindMeViewModel(false) is emitted for observers of
        // observeFindMe.
        if (detailData.selection == null) {
            if (config.isSyncEnabled) {
                findMe.onNext(
                    FindMeViewModel(
                        false
                    )
                )
            }
        }

    }

    /**
     * Used both by dispatchAction and by the posted failure from loadVenue. It hides the map and
     * the navigate button so that only the empty view's error remains visible.
     */
    private fun renderError(e: Throwable) {
        emptyView.setError(e)
        mapView.setVisibility(View.GONE)
        hideButtons()
    }

}
