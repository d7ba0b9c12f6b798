/*
 * Shows one venue's detail on a full-screen map by connecting an MVP presenter to a map view, a
 * navigation panel and an empty/error view. The screen component and config are set in onCreate
 * before super.onCreate, and createPresenter reads both lateinit fields, so it must not run
 * earlier. User input goes into three BehaviorSubjects that the presenter observes on the io
 * scheduler. The presenter sends DetailState back through dispatchAction, which picks loading, map
 * or error rendering. configMap applies a DetailData to the map, and the venue picker runs as an
 * activity whose result, under request code 29, goes to the navigation view.
 */
package app.lanbemex.detail

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.AnalyticsComponent
import com.pritelor.analytics2.domain.AnalyticsTrackUseCase
import app.core.model.Product
import com.pritelor.core.activity.NavActivity
import com.pritelor.core.fragment.PresenterFragment
import app.lanbemex.LanbeMexInfo
import app.lanbemex.LanbeMexScreenComponent
import app.lanbemex.TelroLinMapCreator
import com.pritelor.lanbemex.R
import app.lanbemex.analytics.DataObjectInfo
import app.lanbemex.analytics.TapCollapseFromDetailsEvent
import app.lanbemex.drawRouteWithNavigationViewModel
import app.lanbemex.getNavigationLocationViewModelForOriginalSerial
import app.lanbemex.hideLogos
import app.lanbemex.moveToLocationWithPoints
import app.lanbemex.setLevelIfDifferent
import app.lanbemex.view.model.DetailData
import app.lanbemex.view.model.DetailVenueViewModel
import app.lanbemex.view.model.FindMeViewModel
import app.lanbemex.view.model.NavigationViewModel
import i.f.j.w.navigation.LocationErrorHandler
import app.view.state.DetailState
import com.pritelor.lanbemex.view.widget.TelroLinEmptyView
import com.pritelor.lanbemex.view.widget.NavigationView
import app.screen.registry.ScreenComponentWithRegistry
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prisaza.dm.android.mapsdk.MapView
import com.prisaza.dm.android.routing.MapRouteInfo
import com.prisaza.dm.android.routing.Router
import com.selbero.azimov.content.ThemeResources
import com.selbero.azimov.content.Venue
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.ItemLookup
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

open class DetailMapFragment : PresenterFragment<DetailScreen, DetailScreenPresenter>(),
    DetailScreen, NavigationView.NavigationMapView {

  private lateinit var telroLinScreenComponent: LanbeMexScreenComponent
  private lateinit var config: LanbeMexInfo

  private lateinit var analyticsTrackUseCase: AnalyticsTrackUseCase

  private lateinit var mapView: MapView
  private lateinit var navigationView: NavigationView
  private lateinit var emptyView: TelroLinEmptyView
  private lateinit var ivMinimize: FloatingActionButton
  private lateinit var locationErrorHandler: LocationErrorHandler

  /**
   * Cleared in onDestroyView, so every subscription tied to the view's lifetime belongs here.
   */
  private val disposables = CompositeDisposable()
  /**
   * Kept apart from disposables so that configMap can clear it and re-subscribe, leaving at most
   * one active venue-picker subscription.
   */
  private val venuePickerDisposable = CompositeDisposable()

  /**
   * BehaviorSubjects replay their latest value, so a presenter that subscribes after an emission
   * still gets the last request.
   */
  private val showLoadingSubject: BehaviorSubject<DetailVenueViewModel> = BehaviorSubject.create()
  private val findMeSubject: BehaviorSubject<FindMeViewModel> = BehaviorSubject.create()
  private val navigateSubject: BehaviorSubject<NavigationViewModel> = BehaviorSubject.create()

  /**
   * Emits the venue id and navigate flag that load() produces, delivered to the presenter on the
   * io scheduler.
   */
  override fun observeRegions(): Observable<DetailVenueViewModel> {
      return showLoadingSubject.observeOn(Schedulers.io())
    }

  override fun observeNavigation(): Observable<NavigationViewModel> {
      return navigateSubject.observeOn(Schedulers.io())
    }

  override fun observeFindMe(): Observable<FindMeViewModel> {
      return findMeSubject.observeOn(Schedulers.io())
    }

  override fun createPresenter(): DetailScreenPresenter {
    return DetailMapPresenter(
        telroLinScreenComponent.getLanbeMexComponent().venueBySerialLoader,
        telroLinScreenComponent.getLanbeMexComponent().venueUseCase,
        telroLinScreenComponent.getLanbeMexComponent().navigationUseCase,
        telroLinScreenComponent.getLanbeMexComponent().findMeUseCase,
        config
    )
  }

  /**
   * Order matters: the component lookup and config must be assigned before super.onCreate, because
   * the presenter factory dereferences them.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    telroLinScreenComponent = (Product.getInstance().getComponent(ScreenComponentWithRegistry::class.java)
        .registry
        .getFactory(TelroLinMapCreator::class.java.name) as TelroLinMapCreator)
        .component

    config = telroLinScreenComponent.info;

    analyticsTrackUseCase = Product.getInstance().getModule(AnalyticsComponent::class.java).analyticsTrackUseCase

    super.onCreate(savedInstanceState)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_map_detail, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    mapView = view.findViewById<MapView>(R.id.map_view)!!
    // The MapView needs every fragment lifecycle callback forwarded to it; the overrides below
    // pass on start, resume, pause, stop, low memory and destroy.
    mapView.onCreate(savedInstanceState)

    if (!config.isPremium) {
      mapView.hideLogos()
    }

    navigationView = view.findViewById<NavigationView>(R.id.navigation_view)!!
    navigationView.initView(this, telroLinScreenComponent.getLanbeMexComponent().navigationDirectionFactory, this.config, true)
    // Navigation updates from the panel are pushed straight into navigateSubject, which
    // observeNavigation exposes to the presenter.
    navigationView.getNavigationUpdateObservable()
        .subscribe(navigateSubject)

    emptyView = view.findViewById<TelroLinEmptyView>(R.id.ev_map)!!
    emptyView.initView(config, false)

    disposables.add(
        emptyView.buttonObservable.subscribe({
          // The empty view's button acts as a retry: it repeats the initial venue load.
          load()
        })
    )
    ivMinimize = view.findViewById<FloatingActionButton>(R.id.iv_minimize)!!;

    ivMinimize.imageTintList = ColorStateList
        .valueOf(ThemeResources.getColor(getContext(), R.color.lanbemex_venue_info_view_button_icon_color))
    ivMinimize.backgroundTintList = ColorStateList.valueOf(ThemeResources
        .getColor(getContext(), R.color.lanbemex_venue_info_view_background_color))

    locationErrorHandler = LocationErrorHandler(this, config)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // A saved state under "current_state" is restored. Without one, DetailState(true) marks a
    // fresh initial state.
    val state = savedInstanceState?.getParcelable<DetailState>("current_state")
        ?: DetailState(true)

    presenter.dispatchAction(state)

    // Only an initial state triggers load, so a restored screen does not request the venue again.
    if (state.isInitialState)
      load()

  }

  override fun createView(): DetailScreen {
    return this
  }

  private fun load() {
    // If getNav() returns null, nothing is requested. Otherwise the venue is resolved from the
    // target object and its id is emitted with the "navigate" flag, which defaults to false.
    getNav()?.let { nav ->

      disposables.add(
          Single.create<Venue> {
            it.onSuccess(ItemLookup.findVenue(nav.getTargetObject()))
          }
              .observeOn(Schedulers.io())
              .subscribe { venue ->
                val id = venue.id
                val isNavigate = nav.getBool("navigate", false)
                showLoadingSubject.onNext(DetailVenueViewModel(id, isNavigate))
              })
    }
  }

  override fun onResume() {
    super.onResume()
    mapView.onResume()
  }


  override fun onPause() {
    super.onPause()
    mapView.onPause()
  }


  override fun onStart() {
    super.onStart()
    mapView.onStart()
  }


  override fun onStop() {
    super.onStop()
    mapView.onStop()
  }


  override fun onLowMemory() {
    mapView.onLowMemory()
    super.onLowMemory()
  }

  override fun onDestroyView() {
    // The map is destroyed and subscriptions are dropped together with the view, before the
    // superclass tears down.
    mapView.onDestroy()
    disposables.clear()
    super.onDestroyView()
  }


  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    locationErrorHandler.onRequestPermissionsResult(requestCode, grantResults)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // 29 matches the request code used by showVenuePicker. Cancelled results or results without
    // data are ignored.
    if (requestCode == 29 && resultCode == Activity.RESULT_OK && data != null) {
      navigationView.venueSelected(data)
    }
  }

  /**
   * The checks have a priority: an initial state always renders loading, even if data is present.
   * Data wins over error, and a state with neither leaves the screen unchanged.
   */
  override fun dispatchAction(state: DetailState) {
    val venueData = state.data
    val error = state.error


    if (state.isInitialState) {
      renderLoading()
    } else if (venueData != null) {
      renderTelroLin(venueData)
    } else if (error != null) {
      renderError(error)
    }
  }

  override fun drawRoutePoints(points: List<Router.Point>) {
    mapView.moveToLocationWithPoints(points, config.zoomLevel)
  }

  override fun buildRouteInfo(navigationViewModel: NavigationViewModel): MapRouteInfo? {
    return mapView.drawRouteWithNavigationViewModel(navigationViewModel)
  }


  private fun renderTelroLin(data: DetailData) {
    emptyView.visibility = View.GONE
    mapView.visibility = View.VISIBLE

    // The collapse button tracks an analytics event, with detail info only when data.detail is
    // non-null, and then leaves full screen.
    ivMinimize.setOnClickListener {
      analyticsTrackUseCase.track(TapCollapseFromDetailsEvent(data.detail?.let { DataObjectInfo(it) }))
      closeFullScreen()
    }

    // configMap is deferred until the map reports it is ready. If the native map is already
    // initialized but the data is not map-ready, it runs at once.
    mapView.setReadyDelegate {
      configMap(data)
    }

    if (data.isMapReady) {
      mapView.setData(data.mapData)
    } else if (mapView.isNativeInitialized) {
      configMap(data)
    }

    data.navigation
        ?.let { navigationViewModel ->
          navigationViewModel.error?.let {
            // A navigation error goes to the location error handler, and a retry re-emits the same
            // navigation model to the presenter.
            locationErrorHandler.handleError(it, object : LocationErrorHandler.LocationErrorHandlerListener {
              override fun onRetry() {
                navigateSubject.onNext(navigationViewModel)
              }
            })
          }
        }
  }

  private fun configMap(data: DetailData) {

    if (data.isMapReady) {
      // Runs only for map-ready data. The second argument to set3DMode is always false here.
      mapView.set3DMode(config.isSelected, false)
    }

    if (data.hasVenueSerial()) {
      val fid = mapView.locator.getFeatureIdByOriginalSerial(data.venueSerial)
      val feature = mapView.locator.getFeatureById(fid)

      if (feature != null) {

        mapView.selectFeatureWithId(fid)
        mapView.moveToFeature(fid, false)

        // A missing "level" attribute falls back to level 0. For example, "3" becomes 3, and the
        // map switches level only if it differs from the current one.
        val level = feature.attributes["level"]?.toInt() ?: 0
        mapView.setLevelIfDifferent(level)
      }
    }

    val highlightState = data.highlightState

    if (highlightState != null && highlightState.isActive) {

      highlightState.features.forEach {
        // Each listed feature is set either way, so any feature in the list that is no longer
        // highlighted gets explicitly un-highlighted.
        if (it.isHighlighted) {
          mapView.highlightFeatureWithOriginalSerial(it.originalSerial)
        } else {
          mapView.unHighlightFeatureWithOriginalSerial(it.originalSerial)
        }
      }
    }

    data.map?.id
        ?.let { regionId ->
          venuePickerDisposable.clear()
          venuePickerDisposable.add(navigationView.showVenuePickerObservable().subscribe {
            showVenuePicker(it, regionId.toLong())
          })
        }

    val selection = data.selection
    // Case table. A location on the current level, or with a null level, shows the user dot. A
    // location on another level hides it. With no location, a non-null floor hides it and a null
    // floor leaves it unchanged. No selection hides it.
    if (selection != null) {
      val location = selection.location
      if (location != null) {
        mapView.updateLocation(location)

        if (mapView.level == selection.level || selection.level == null) {
          mapView.showUserLocation(true)
        } else {
          mapView.showUserLocation(false)
        }

      } else if (selection.floor != null) {
        mapView.showUserLocation(false)
      }
    } else {
      mapView.showUserLocation(false)
    }


    //Get location to and from if not exist
    data.navigation
        ?.let {

          // Endpoints that have an original serial but no location are resolved from the map, so
          // the panel always gets coordinates where the map can supply them.
          var to = it.to
          var from = it.from

          if (to?.originalSerial != null && to?.location == null) {
            to = mapView.getNavigationLocationViewModelForOriginalSerial(
                to?.title, to?.originalSerial ?: "")
          }

          if (from?.originalSerial != null && from?.location == null) {
            from = mapView.getNavigationLocationViewModelForOriginalSerial(
                from?.title, from?.originalSerial ?: "")
          }


          //Update Mapinfo
          navigationView.setMapInfo(NavigationViewModel(to, from, it.state, it.selectedStep, it.pan, it.error))
        }
        ?: run {
          // No navigation in the data cancels routing on both the map and the panel, clearing any
          // leftover route.
          mapView.cancelNavigation()
          navigationView.cancelNavigation()
        }


    //Show FindMe
    if (data.selection == null) {
      if (config.isSyncEnabled)
        findMeSubject.onNext(FindMeViewModel(false))
    }
  }

  private fun renderLoading() {
    mapView.visibility = View.GONE
    emptyView.setLoading()
  }

  private fun renderError(error: Throwable) {
    emptyView.setError(error)
    mapView.visibility = View.GONE
  }

  /**
   * Builds a navigation URI from the component's map key with map_region_id, is_to and the
   * localized title, for example "...?map_region_id=12&is_to=true&title=...", and expects the
   * result under request code 29.
   */
  private fun showVenuePicker(isTo: Boolean, mapRegionId: Long) {
    startActivityForResult(
        Intent(context, NavActivity::class.java).putExtra("navigation",
            Uri.parse("${telroLinScreenComponent.getMapKey()}?map_region_id=$mapRegionId&is_to=${isTo}&title=${getString(R.string.lanbemex_venue_select_title)}")
        ),
        29
    )
  }

  private fun closeFullScreen() {
    // On tablet landscape the map is a fragment on the back stack and is popped; elsewhere the
    // whole activity is finished.
    if (AppUtils.isTabletLandscape()) {
      parentFragmentManager.popBackStack()
    } else {
      activity?.finish()
    }
  }

  companion object
}
