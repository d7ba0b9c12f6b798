/*
 * Declares the view contract for the detail screen: Rx streams of venue selections, find-me
 * requests and navigation requests, plus an entry point that takes a DetailState to render.
 */
package app.lanbemex.detail

import app.core.view.BaseFragment
import app.lanbemex.view.model.DetailVenueViewModel
import app.lanbemex.view.model.FindMeViewModel
import app.lanbemex.view.model.NavigationViewModel
import app.view.state.DetailState
import io.reactivex.Observable

interface DetailScreen : BaseFragment {

    fun observeRegions(): Observable<DetailVenueViewModel>

    fun observeFindMe(): Observable<FindMeViewModel>

    fun dispatchAction(action: DetailState)

    fun observeNavigation(): Observable<NavigationViewModel>

}
