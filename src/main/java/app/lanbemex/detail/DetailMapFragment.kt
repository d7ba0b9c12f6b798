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
import com.pritelor.core.fragment.MVPAzimovFragmentImpl
import app.lanbemex.LanbeMexInfo
import app.lanbemex.TelroLinMapCreator
import com.pritelor.lanbemex.TelroLinScreenComponent
import com.pritelor.lanbemex.R
import app.lanbemex.analytics.TapCollapseFromDetailsEvent
import app.lanbemex.drawRouteWithNavigationViewModel
import app.lanbemex.getNavigationLocationViewModelForOriginalSerial
import app.lanbemex.hideLogos
import app.lanbemex.moveToLocationWithPoints
import app.lanbemex.setLevelIfDifferent
import com.pritelor.lanbemex.view.model.DetailDataViewModel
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

open class DetailMapFragment : MVPAzimovFragmentImpl<DetailMapView, DetailMapViewPresenter>(),
    DetailMapView, NavigationView.NavigationMapView {

  private lateinit var telroLinScreenComponent: TelroLinScreenComponent
  private lateinit var config: LanbeMexInfo

  private lateinit var analyticsTrackUseCase: AnalyticsTrackUseCase

  private lateinit var mapView: MapView
  private lateinit var navigationView: NavigationView
  private lateinit var emptyView: TelroLinEmptyView
  private lateinit var ivMinimize: FloatingActionButton
  private lateinit var locationErrorHandler: LocationErrorHandler

  private val disposables = CompositeDisposable()
  private val venuePickerDisposable = CompositeDisposable()

  private val showLoadingSubject: BehaviorSubject<DetailVenueViewModel> = BehaviorSubject.create()
  private val findMeSubject: BehaviorSubject<FindMeViewModel> = BehaviorSubject.create()
  private val navigateSubject: BehaviorSubject<NavigationViewModel> = BehaviorSubject.create()

  override val loadingIntent: Observable<DetailVenueViewModel>
    get() {
      // Intents are observed on the io scheduler, so the presenter receives them off the main
      // thread.
      return showLoadingSubject.observeOn(Schedulers.io())
    }

  override val navigationIntent: Observable<NavigationViewModel>
    get() {
      return navigateSubject.observeOn(Schedulers.io())
    }

  override val findMeIntent: Observable<FindMeViewModel>
    get() {
      return findMeSubject.observeOn(Schedulers.io())
    }

  override fun createPresenter(): DetailMapViewPresenter {
    return DetailPresenter(
        telroLinScreenComponent.lanbeMexComponent.venueBySerialLoader,
        telroLinScreenComponent.lanbeMexComponent.venueUseCase,
        telroLinScreenComponent.lanbeMexComponent.navigationUseCase,
        telroLinScreenComponent.lanbeMexComponent.findMeUseCase,
        config
    )
  }

  override fun onCreate(savedInstanceStateDAO: Bundle?) {
    // The component, config and analytics use case must be assigned before super.onCreate, which
    // may call createPresenter and read them.
    telroLinScreenComponent = (Product.getInstance().getComponent(ScreenComponentWithRegistry::class.java)
        .getRegistry()
        .getFactory(TelroLinMapCreator::class.java.name) as TelroLinMapCreator)
        .getComponent()

    config = telroLinScreenComponent.getInfo();

    analyticsTrackUseCase = (Product.getInstance().getModule(AnalyticsComponent::class.java) as AnalyticsComponent).analyticsTrackUseCase

    super.onCreate(savedInstanceStateDAO)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_map_detail, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    mapView = view.findViewById<MapView>(R.id.map_view)!!
    mapView.onCreate(savedInstanceState)

    if (!config.isPremium()) {
      mapView.hideLogos()
    }

    navigationView = view.findViewById<NavigationView>(R.id.navigation_view)!!
    navigationView.initView(this, telroLinScreenComponent.lanbeMexComponent.navigationDirectionFactory, this.config, true)
    // The navigation view's updates are forwarded into navigateSubject, so they reach the
    // presenter through navigationIntent.
    navigationView.getNavigationUpdateObservable()
        .subscribe(navigateSubject)

    emptyView = view.findViewById<TelroLinEmptyView>(R.id.ev_map)!!
    emptyView.initView(config, false)

    // The empty view's button retries the load, for example after an error.
    disposables.add(
        emptyView.getButtonObservable().subscribe({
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

    // Without saved state a fresh initial state is dispatched, and only that initial state
    // triggers load; a restored state is rendered as is, with no reload.
    val state = savedInstanceState?.getParcelable<DetailState>("current_state")
        ?: DetailState(true)

    presenter.dispatchAction(state)

    if (state.isInitialState)
      load()

  }

  override fun createView(): DetailMapView {
    return this
  }

  private fun load() {
    // Nothing loads when there is no nav object; the venue is looked up from the nav target and
    // its id, with the "navigate" flag (default false), is emitted as a loading intent.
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


  /**
   * The map view is notified before the superclass.
   */
  override fun onLowMemory() {
    mapView.onLowMemory()
    super.onLowMemory()
  }

  /**
   * Only disposables is cleared here; venuePickerDisposable is not cleared.
   */
  override fun onDestroyView() {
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

    // 29 is the request code passed to startActivityForResult in showVenuePicker; only a
    // successful result with data reaches the navigation view.
    if (requestCode == 29 && resultCode == Activity.RESULT_OK && data != null) {
      navigationView.venueSelected(data)
    }
  }

  override fun render(state: DetailState) {
    val venueData = state.getVenueData()
    val error = state.getError()


    // The initial state takes priority over venue data and errors; a state with none of the three
    // leaves the current view unchanged.
    if (state.isInitialState) {
      renderLoading()
    } else if (venueData != null) {
      renderTelroLin(venueData)
    } else if (error != null) {
      renderError(error)
    }
  }

  override fun moveToLocationWithPoints(points: List<Router.Point>) {
    mapView.moveToLocationWithPoints(points, config.getZoomLevel())
  }

  override fun drawRoute(navigationViewModel: NavigationViewModel): MapRouteInfo? {
    return mapView.drawRouteWithNavigationViewModel(navigationViewModel)
  }


  private fun renderTelroLin(data: DetailDataViewModel) {
    emptyView.visibility = View.GONE
    mapView.visibility = View.VISIBLE

    // The listener is replaced on each render so the analytics event carries the current venue
    // serial.
    ivMinimize.setOnClickListener {
      analyticsTrackUseCase.track(TapCollapseFromDetailsEvent(data.getVenueSerial()))
      closeFullScreen()
    }

    // The ready delegate configures the map once it finishes loading; when the data is not cached
    // and the map is already initialized, configMap runs right away instead, because that callback
    // would not come again.
    mapView.setReadyDelegate {
      configMap(data)
    }

    // Cached data is handed to setData, and configuration waits for the ready delegate.
    if (data.isCached()) {
      mapView.setData(data.data)
    } else if (mapView.isNativeInitialized) {
      configMap(data)
    }

    // A navigation error is shown through the location error handler; a retry resends the same
    // navigation model.
    data.getNavigationViewModel()
        ?.let { navigationViewModel ->
          navigationViewModel.getError()?.let {
            locationErrorHandler.handleError(it, object : LocationErrorHandler.LocationErrorHandlerListener {
              override fun onRetry() {
                navigateSubject.onNext(navigationViewModel)
              }
            })
          }
        }
  }

  private fun configMap(data: DetailDataViewModel) {

    if (data.isCached()) {
      mapView.set3DMode(config.is3DModeEnabled(), false)
    }

    if (data.hasFeature()) {
      val fid = mapView.locator.getFeatureIdByOriginalSerial(data.originalSerial)
      val feature = mapView.locator.getFeatureById(fid)

      if (feature != null) {

        mapView.selectFeatureWithId(fid)
        mapView.moveToFeature(fid, false)

        // A feature without a "level" attribute falls back to level 0; a non-numeric value throws
        // NumberFormatException from toInt.
        val level = (feature.attributes["level"] as String?)?.toInt() ?: 0
        mapView.setLevelIfDifferent(level)
      }
    }

    val highlightState = data.getHighlightState()

    if (highlightState != null && highlightState.isActive) {

      highlightState.features.forEach {
        if (it.isHighlighted) {
          mapView.highlightFeatureWithOriginalSerial(it.originalSerial)
        } else {
          mapView.unHighlightFeatureWithOriginalSerial(it.originalSerial)
        }
      }
    }

    data.getRegionId()
        ?.let { regionId ->
          venuePickerDisposable.clear()
          venuePickerDisposable.add(navigationView.showVenuePickerObservable().subscribe {
            showVenuePicker(it, regionId.toLong())
          })
        }

    val selection = data.getSelection()
    if (selection != null) {
      val location = selection.location
      if (location != null) {
        mapView.updateLocation(location)

        // The user location is shown only when the selection has no level or its level matches the
        // map's current level.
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
    data.getNavigationViewModel()
        ?.let {

          var to = it.getTo()
          var from = it.getFrom()

          // Endpoints that have an original serial but no location get one resolved from the map;
          // an empty serial is passed when it is absent.
          if (to?.originalSerial != null && to?.location == null) {
            to = mapView.getNavigationLocationViewModelForOriginalSerial(
                to?.title, to?.originalSerial ?: "")
          }

          if (from?.originalSerial != null && from?.location == null) {
            from = mapView.getNavigationLocationViewModelForOriginalSerial(
                from?.title, from?.originalSerial ?: "")
          }


          //Update Mapinfo
          navigationView.setMapInfo(NavigationViewModel(to, from, it.getState(), it.getSelectedStep(), it.getPan(), it.getError()))
        }
        ?: run {
          mapView.cancelNavigation()
          navigationView.cancelNavigation()
        }


    //Show FindMe
    if (data.getSelection() == null) {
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

  private fun showVenuePicker(isTo: Boolean, mapRegionId: Long) {
    startActivityForResult(
        Intent(context, NavActivity::class.java).putExtra("navigation",
            Uri.parse("${telroLinScreenComponent.getMapKey()}?map_region_id=$mapRegionId&is_to=${isTo}&title=${getString(R.string.lanbemex_venue_select_title)}")
        ),
        29
    )
  }

  private fun closeFullScreen() {
    // In tablet landscape the parent fragment manager handles collapsing; otherwise the hosting
    // activity is finished.
    if (AppUtils.isTabletLandscape()) {
      parentFragmentManager.z()
    } else {
      activity?.finish()
    }
  }

  companion object
}
