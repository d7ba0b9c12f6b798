/*
 * Declares the view contract for the map screen. The view exposes Rx streams of region, level,
 * search-result, feature, find-me and navigation events for a presenter to subscribe to. It
 * receives MapViewState values back through dispatchAction.
 */
package app.lanbemex.map

import app.core.view.BaseFragment
import app.lanbemex.view.model.CenterViewModel
import app.lanbemex.view.model.FindMeViewModel
import app.lanbemex.view.model.MapFeatureViewModel
import app.lanbemex.view.model.MapLevelViewModel
import app.lanbemex.view.model.MapRegionViewModel
import app.lanbemex.view.model.NavigationViewModel
import app.view.state.MapViewState
import io.reactivex.Observable

interface MapScreen : BaseFragment {

    fun observeRegions(): Observable<MapRegionViewModel>

    fun observeFindMe(): Observable<FindMeViewModel>

    fun observeRegion(): Observable<MapRegionViewModel>

    fun observeLevels(): Observable<MapLevelViewModel>

    fun observeSearchResult(): Observable<CenterViewModel>

    fun dispatchAction(action: MapViewState)

    fun observeMapFeature(): Observable<MapFeatureViewModel>

    fun observeNavigation(): Observable<NavigationViewModel>

}
