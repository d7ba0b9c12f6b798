package app.lanbemex.detail

import app.core.view.BaseFragment
import app.lanbemex.view.model.DetailVenueViewModel
import app.lanbemex.view.model.FindMeViewModel
import app.lanbemex.view.model.NavigationViewModel
import app.view.state.DetailState
import k.a.r_2

/**
 * Detail view contract, a smaller set of streams than MapScreen.
 */
interface DetailScreen : BaseFragment {

    fun observeRegions(): r_2<DetailVenueViewModel>

    fun observeFindMe(): r_2<FindMeViewModel>

    fun dispatchAction(action: DetailState)

    fun observeNavigation(): r_2<NavigationViewModel>

}
