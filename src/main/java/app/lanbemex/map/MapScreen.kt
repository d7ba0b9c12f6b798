package app.lanbemex.map

import app.core.view.BaseFragment
import app.lanbemex.view.model.CenterViewModel
import app.lanbemex.view.model.FindMeViewModel
import app.lanbemex.view.model.MapFeatureViewModel
import app.lanbemex.view.model.MapLevelViewModel
import app.lanbemex.view.model.MapRegionViewModel
import app.lanbemex.view.model.NavigationViewModel
import app.view.state.MapViewState
import k.a.r_2

/**
 * Map view contract; each observe method hands the presenter a stream of one kind of map event,
 * and dispatchAction pushes state back into the view.
 */
interface MapScreen : BaseFragment {

    fun observeRegions(): r_2<MapRegionViewModel>

    fun observeFindMe(): r_2<FindMeViewModel>

    fun observeRegion(): r_2<MapRegionViewModel>

    fun observeLevels(): r_2<MapLevelViewModel>

    fun observeSearchResult(): r_2<CenterViewModel>

    fun dispatchAction(action: MapViewState)

    fun observeMapFeature(): r_2<MapFeatureViewModel>

    fun observeNavigation(): r_2<NavigationViewModel>

}
