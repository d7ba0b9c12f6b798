/*
 * Merges seven view streams: regions, the current region, level picks, search results, tapped
 * features, find-me and navigation. Streams that load data are switch-mapped, so a newer request
 * cancels an older one. Level picks and search results are mapped synchronously and send analytics
 * events. Each partial state is reduced against the current one inside ScreenState, and the
 * reducer then keeps the level shown. highlighted is the only state the presenter keeps between
 * requests.
 */
package app.lanbemex.map

import app.analytics2.domain.AnalyticsTrackUseCase
import app.lanbemex.LanbeMexInfo
import app.lanbemex.ScreenState
import app.lanbemex.analytics.MapCenterMapEvent
import app.lanbemex.analytics.MapChangeFloorEvent
import app.lanbemex.analytics.TapFindMeEvent
import app.lanbemex.analytics.TapRouteToHereEvent
import app.lanbemex.location.FindMeUseCase
import app.lanbemex.location.selections
import app.lanbemex.view.model.CenterViewModel
import app.lanbemex.view.model.FeatureSelectionViewModel
import app.lanbemex.view.model.FindMeViewModel
import app.lanbemex.view.model.HighlightState
import app.lanbemex.view.model.MapData
import app.lanbemex.view.model.MapFeatureViewModel
import app.lanbemex.view.model.MapLevelViewModel
import app.lanbemex.view.model.MapRegionViewModel
import app.lanbemex.view.model.NavigationState
import app.lanbemex.view.model.NavigationViewModel
import app.navigation2.NavigationUseCase
import app.navigation2.VenueListResultDTO
import app.telrolin.domain.LoadVenueUseCase
import app.telrolin.domain.MapRegionDTO
import app.telrolin.domain.MapRegionLoader
import app.telrolin.domain.TelroLinResultDTO
import app.telrolin.domain.VenueDTO
import app.telrolin.domain.VenueResultDTO
import app.view.state.MapViewState
import app.view.state.PartialMapViewState
import io.reactivex.Observable

/**
 * Turns the map screen's requests into states: each request becomes a part of a state, folded
 * into the current state on the main thread and handed to the view.
 */
class MapPresenter(
    private val mapRegionLoader: MapRegionLoader,
    private val venueUseCase: LoadVenueUseCase,
    private val findMeUseCase: FindMeUseCase,
    private val navigationUseCase: NavigationUseCase,
    private val config: LanbeMexInfo,
    private val eventActions: AnalyticsTrackUseCase
) : MapScreenPresenter() {

    /**
     * Starts from MapViewState(true). States produced while no view is attached are dropped by the
     * null-safe call.
     */
    private val state = ScreenState(MapViewState(true)) { view?.dispatchAction(it) }

    // The serials highlighted last, so those no longer favourited get their highlight taken off
    private var highlighted: List<String> = emptyList()

    override fun attachView(view: MapScreen) {
        super.attachView(view)
        // Highlights load both for the current region and after each region load. Both paths read
        // and replace the shared highlighted list.
        state.attach(
            Observable.mergeArray(
                view.observeRegions().switchMap { loadRegion(it) },
                view.observeRegion().switchMap { loadHighlights(it.id) },
                view.observeLevels().map { selectLevel(it) },
                view.observeSearchResult().map { center(it) },
                view.observeMapFeature().switchMap { selectFeature(it) },
                view.observeFindMe().switchMap { findMe(it) },
                view.observeNavigation().switchMap { navigate(it) }
            )
        ) { partial, current ->
            val next = partial.reduce(current)
            // The level shown stays until an update gives another one
            next.mapData?.let { data ->
                if (data.level == null) data.level = current.mapData?.level
            }
            // Example: level 2 is shown and a highlights-only update arrives with level null.
            // next.mapData.level is set to 2 before next is returned.
            next
        }
    }

    /**
     * The state's subscription ends before the base class detaches the view.
     */
    override fun detachView() {
        state.detach()
        super.detachView()
    }

    /**
     * A state the view dispatches itself bypasses the request streams.
     */
    override fun dispatchAction(action: MapViewState) {
        state.dispatch(action)
    }

    /**
     * Loading first, then the region's map on its default level, centred on the region's centre,
     * then its favourite venues highlighted.
     */
    private fun loadRegion(region: MapRegionViewModel): Observable<PartialMapViewState> =
        mapRegionLoader.loadMapRegionVenues(MapRegionDTO(region.id))
            .toObservable()
            .concatMap { result ->
                when (result) {
                    is TelroLinResultDTO.Success -> {
                        // The map opens on config.priority as its level and centres on the
                        // region's non-blank centre ids. The centre is marked as user-triggered,
                        // so the camera moves.
                        val map = MapData(
                            map = result.mapRegion,
                            mapData = result.map,
                            level = config.priority,
                            center = CenterViewModel(result.mapRegion.centerIds.filter { it.isNotBlank() }, true)
                        )
                        // The highlight lookup is subscribed only after the map item completes. A
                        // failure in it emits nothing and leaves the loaded map in place.
                        Observable.just<PartialMapViewState>(PartialMapViewState.Data(map))
                            .concatWith(loadHighlights(region.id))
                    }
                    is TelroLinResultDTO.Error -> Observable.just<PartialMapViewState>(PartialMapViewState.Error(result.reason))
                }
            }
            .onErrorReturn { PartialMapViewState.Error(it) }
            .startWith(PartialMapViewState.Loading())

    /**
     * Highlights the favourite venues of the region; a venue highlighted before and no longer a
     * favourite is listed as not enabled. A failed lookup changes nothing.
     */
    private fun loadHighlights(regionId: Long): Observable<PartialMapViewState> =
        venueUseCase.loadFavoritedVenuesForMapRegion(MapRegionDTO(regionId))
            .toObservable()
            .concatMap { result ->
                if (result is VenueListResultDTO.Success) {
                    // The favourites' original serials become the new highlighted list.
                    val serials = result.venueList.map { it.originalSerial }
                    // Example: highlighted holds a and b, and the favourites are now b and c.
                    // dropped is a, so the features are b and c enabled, then a disabled.
                    val dropped = highlighted.filter { it !in serials }
                    // Replaced before emission, so the next lookup compares against this result.
                    highlighted = serials
                    val features = serials.map { HighlightState.HighlightedFeature(it) } +
                        dropped.map { HighlightState.HighlightedFeature(it, false) }
                    Observable.just<PartialMapViewState>(PartialMapViewState.Data(MapData(highlights = HighlightState(features))))
                } else {
                    // A result that is not a Success emits nothing, and highlighted keeps its
                    // previous value.
                    Observable.empty()
                }
            }
            .onErrorResumeNext(Observable.empty())

    /**
     * Tracks the floor change and requests that level, marked as the user's choice.
     */
    private fun selectLevel(level: MapLevelViewModel): PartialMapViewState {
        eventActions.track(MapChangeFloorEvent(level.level))
        return PartialMapViewState.Data(MapData(level = level.level, userInitiated = true))
    }

    /**
     * Every search result that arrives is tracked and centres the map.
     */
    private fun center(center: CenterViewModel): PartialMapViewState {
        eventActions.track(MapCenterMapEvent())
        return PartialMapViewState.Data(MapData(center = center, userInitiated = true))
    }

    /**
     * Selects the tapped feature with the venue it stands for; the camera moves to it. A feature
     * without a venue is selected all the same.
     */
    private fun selectFeature(feature: MapFeatureViewModel): Observable<PartialMapViewState> {
        // select builds the same kind of partial for every outcome. A null or non-Success result
        // leaves venue null but keeps the feature id and the move request.
        val select = { venueResult: VenueResultDTO? ->
            val venue = (venueResult as? VenueResultDTO.Success)?.venue
            PartialMapViewState.Data(MapData(
                featureSelection = FeatureSelectionViewModel(venue, feature.featureId, true),
                userInitiated = true
            )) as PartialMapViewState
        }
        // An empty serial skips the venue lookup, and the feature is selected at once.
        if (feature.originalSerial.isEmpty()) {
            return Observable.just(select(null))
        }
        // A failed lookup still selects the feature, with no venue.
        return venueUseCase.loadVenue(VenueDTO(feature.originalSerial))
            .toObservable()
            .map { select(it) }
            .onErrorReturn { select(null) }
    }

    /**
     * A find-me the user asked for is tracked; following the user's location shows the user's level.
     */
    private fun findMe(findMe: FindMeViewModel): Observable<PartialMapViewState> {
        // Only a user-triggered find-me is tracked; the lambda passed with the event calls
        // withoutCoords on it.
        if (findMe.userTriggered) {
            eventActions.track(TapFindMeEvent(findMe)) { it.withoutCoords() }
        }
        return findMeUseCase.selections(findMe)
            .map { selection ->
                val level = if (selection.isFollowing) selection.level else null
                // The level is set only when following. A watched update on level 3 gives level
                // null, so the reducer keeps the level shown; a followed one on level 3 switches
                // the map to 3.
                PartialMapViewState.Data(MapData(level = level, selection = selection, userInitiated = findMe.userTriggered)) as PartialMapViewState
            }
    }

    /**
     * Plans or updates a route; a new route the user asked for is tracked.
     */
    private fun navigate(navigation: NavigationViewModel): Observable<PartialMapViewState> {
        // Only a route the user starts planning is tracked; updates of a running route and plans
        // not started by the user are not.
        if (navigation.state == NavigationState.PLANNING && navigation.userInitiated) {
            eventActions.track(TapRouteToHereEvent(navigation)) { it.withoutStartingCoords() }
        }
        // Errors end the stream with nothing emitted; userInitiated comes from the processed
        // result.
        return navigationUseCase.processNavigationViewModel(navigation)
            .toObservable()
            .map { PartialMapViewState.Data(MapData(navigation = it, userInitiated = it.userInitiated)) as PartialMapViewState }
            .onErrorResumeNext(Observable.empty())
    }
}
