package app.lanbemex.detail

import app.lanbemex.LanbeMexInfo
import app.lanbemex.analytics.DataObjectInfo
import app.lanbemex.location.FindMeUseCase
import app.lanbemex.location.LocationResultDTO
import app.lanbemex.view.model.DetailData
import app.lanbemex.view.model.DetailVenueViewModel
import app.lanbemex.view.model.FindMeViewModel
import app.lanbemex.view.model.HighlightState
import app.lanbemex.view.model.NavigationLocationViewModel
import app.lanbemex.view.model.NavigationState
import app.lanbemex.view.model.NavigationViewModel
import app.lanbemex.view.model.Selection
import app.navigation2.NavigationUseCase
import app.telrolin.domain.LoadVenueUseCase
import app.telrolin.domain.TelroLinVenueResultDTO
import app.telrolin.domain.VenueBySerialLoader
import app.telrolin.domain.VenueSerialDTO
import app.view.state.DetailState
import app.view.state.PartialDetailState
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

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

    private val disposables = CompositeDisposable()

    private var state = DetailState(true)

    override fun attachView(view: DetailScreen) {
        super.attachView(view)
        disposables.clear()
        disposables.add(
            Observable.merge(
                view.observeRegions().switchMap { loadVenue(it) },
                view.observeFindMe().switchMap { findMe(it) },
                view.observeNavigation().switchMap { navigate(it) }
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { dispatchAction(it.reduce(state)) }
        )
    }

    override fun detachView() {
        disposables.clear()
        super.detachView()
    }

    override fun dispatchAction(action: DetailState) {
        state = action
        view?.dispatchAction(action)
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
                        val serial = result.venue.originalSerial
                        val data = DetailData(
                            map = result.mapRegion,
                            mapData = result.map,
                            feature = serial,
                            detail = result.venue,
                            highlights = if (serial.isNullOrEmpty()) null else HighlightState.of(listOf(serial))
                        )
                        val loaded = Observable.just<PartialDetailState>(PartialDetailState.Data(data))
                        if (request.navigate) {
                            val to = NavigationLocationViewModel(
                                title = result.venue.name,
                                originalSerial = serial,
                                dataObjectInfo = DataObjectInfo(result.venue)
                            )
                            val from = if (config.isSyncEnabled) NavigationLocationViewModel(userLocation = true) else null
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
     * A find-me the user asked for takes one location; otherwise the user's location is watched.
     * Only an asked-for find-me reports why no location was found.
     */
    private fun findMe(findMe: FindMeViewModel): Observable<PartialDetailState> {
        val locations = if (findMe.userTriggered) findMeUseCase.singleLocation.toObservable() else findMeUseCase.location.toObservable()
        return locations
            .map { result ->
                val selection = when (result) {
                    is LocationResultDTO.Success -> Selection(
                        location = result.location.location,
                        level = result.location.level,
                        isFollowing = findMe.userTriggered
                    )
                    is LocationResultDTO.Error -> Selection(error = if (findMe.userTriggered) result.reason else null)
                }
                PartialDetailState.Data(DetailData(selection = selection, userInitiated = findMe.userTriggered)) as PartialDetailState
            }
            .onErrorResumeNext(Observable.empty())
    }

    private fun navigate(navigation: NavigationViewModel): Observable<PartialDetailState> =
        navigationUseCase.processNavigationViewModel(navigation)
            .toObservable()
            .map { PartialDetailState.Data(DetailData(navigation = it, userInitiated = it.userInitiated)) as PartialDetailState }
            .onErrorResumeNext(Observable.empty())
}
