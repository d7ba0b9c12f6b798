/*
 * Contract between the venue-select screen and its presenter: the presenter reads the two intent
 * streams and sends states back through render.
 */
package app.venue.presenter

import app.core.view.BaseFragment
import app.lanbemex.view.model.MapRegionViewModel
import app.lanbemex.view.model.VenueFilter
import io.reactivex.Observable

interface VenueSelectView : BaseFragment {
    fun render(state: VenueSelectViewState)

    val filterIntent: Observable<VenueFilter>
    val loadingIntent: Observable<MapRegionViewModel>
}
