/*
 * Builds a detail screen's state from three view streams. Region requests load the venue, find-me
 * requests give the user's location, and navigation requests give routes. Each stream is
 * switch-mapped, so a new request cancels the work of the previous one. The merged partial states
 * are reduced against the current state inside ScreenState. attachView starts this and detachView
 * stops it.
 */
package app.lanbemex.detail

import app.lanbemex.LanbeMexInfo
import app.lanbemex.ScreenState
import app.lanbemex.analytics.DataObjectInfo
import app.lanbemex.location.FindMeUseCase
import app.lanbemex.location.selections
import app.lanbemex.view.model.DetailData
import app.lanbemex.view.model.DetailVenueViewModel
import app.lanbemex.view.model.FindMeViewModel
import app.lanbemex.view.model.HighlightState
import app.lanbemex.view.model.NavigationLocationViewModel
import app.lanbemex.view.model.NavigationState
import app.lanbemex.view.model.NavigationViewModel
import app.navigation2.NavigationUseCase
import app.telrolin.domain.LoadVenueUseCase
import app.telrolin.domain.TelroLinVenueResultDTO
import app.telrolin.domain.VenueBySerialLoader
import app.telrolin.domain.VenueSerialDTO
import app.view.state.DetailState
import app.view.state.PartialDetailState
import io.reactivex.Observable

/**
 * Turns a venue's detail map requests into states: the map of the venue's region with the venue
 * selected and highlighted, the user's location and a route to the venue. Each part is folded into
 * the current state on the main thread and handed to the view.
 */
class DetailMapPresenter(
    private val venueBySerialLoader: VenueBySerialLoader,
    private val loadVenueUseCase: LoadVenueUseCase,
    private val navigationUseCase: NavigationUseCase,
    private val findMeUseCase: FindMeUseCase,
    private val config: LanbeMexInfo
) : DetailScreenPresenter() {

    /**
     * Starts from DetailState(true). The callback reads view on every call, so a state emitted
     * while no view is attached goes nowhere.
     */
    private val state = ScreenState(DetailState(true)) { view?.dispatchAction(it) }

    override fun attachView(view: DetailScreen) {
        super.attachView(view)
        state.attach(
            Observable.merge(
                view.observeRegions().switchMap { loadVenue(it) },
                view.observeFindMe().switchMap { findMe(it) },
                view.observeNavigation().switchMap { navigate(it) }
            )
        ) { partial, current -> partial.reduce(current) }
    }

    override fun detachView() {
        state.detach()
        super.detachView()
    }

    /**
     * A state the view dispatches itself goes straight to the state holder, outside the merged
     * request streams.
     */
    override fun dispatchAction(action: DetailState) {
        state.dispatch(action)
    }

    /**
     * Loading first, then the map with the venue; with the navigate flag a route to the venue is
     * planned from the user's location (when finding it is on).
     */
    private fun loadVenue(request: DetailVenueViewModel): Observable<PartialDetailState> =
        venueBySerialLoader.loadVenueBySerial(VenueSerialDTO(request.venueSerial))
            .toObservable()
            .concatMap { result ->
                when (result) {
                    is TelroLinVenueResultDTO.Success -> {
                        // The venue's original serial is both the selected feature and, when it is
                        // neither null nor empty, the only highlight. An empty serial gives no
                        // highlights.
                        val serial = result.venue.originalSerial
                        val data = DetailData(
                            map = result.mapRegion,
                            mapData = result.map,
                            feature = serial,
                            detail = result.venue,
                            highlights = if (serial.isNullOrEmpty()) null else HighlightState.of(listOf(serial))
                        )
                        // One map item. An error thrown anywhere in the chain becomes a single
                        // Error partial after Loading, which ends this request.
                        val loaded = Observable.just<PartialDetailState>(PartialDetailState.Data(data))
                        if (request.navigate) {
                            val to = NavigationLocationViewModel(
                                title = result.venue.name,
                                originalSerial = serial,
                                dataObjectInfo = DataObjectInfo(result.venue)
                            )
                            // With isSyncEnabled false, from is null, so the route is planned with
                            // only a destination.
                            val from = if (config.isSyncEnabled) NavigationLocationViewModel(userLocation = true) else null
                            // The route stream is subscribed only after the map item completes, so
                            // the map always comes first. This route lives inside the region
                            // stream: a newer region request cancels it, whatever the navigation
                            // stream does.
                            loaded.concatWith(navigate(NavigationViewModel(to, from, NavigationState.PLANNING, userInitiated = true)))
                        } else {
                            loaded
                        }
                    }
                    is TelroLinVenueResultDTO.Error -> Observable.just<PartialDetailState>(PartialDetailState.Error(result.reason))
                }
            }
            .onErrorReturn { PartialDetailState.Error(it) }
            .startWith(PartialDetailState.Loading())

    /**
     * userInitiated follows whether the user asked, so updates from watching the location are
     * marked as not initiated by the user.
     */
    private fun findMe(findMe: FindMeViewModel): Observable<PartialDetailState> =
        findMeUseCase.selections(findMe)
            .map { PartialDetailState.Data(DetailData(selection = it, userInitiated = findMe.userTriggered)) as PartialDetailState }

    /**
     * A failed plan emits nothing and ends quietly. userInitiated is taken from the processed view
     * model, not from the request.
     */
    private fun navigate(navigation: NavigationViewModel): Observable<PartialDetailState> =
        navigationUseCase.processNavigationViewModel(navigation)
            .toObservable()
            .map { PartialDetailState.Data(DetailData(navigation = it, userInitiated = it.userInitiated)) as PartialDetailState }
            .onErrorResumeNext(Observable.empty())
}
