package recommendations.screen

import app.ticket.BarcodeContract
import com.selbero.azimov.callbacks.FragmentHost
import app.recommendations.app.RecommendationsAppComponent
import app.match.view.MatchesHeaderFactory
import app.match.view.SuggestView

/**
 * Contract of a recommendations screen: on top of BarcodeContract it exposes semantics, the app
 * component, the cell config and header factory, and builds the list's controller from a fragment
 * host.
 */
interface RecommendationsScreenComponent : BarcodeContract {
    val semantics: RecommendationsSemantics
    val appComponent: RecommendationsAppComponent
    val recommendationCellViewConfig: RecommendationCellViewConfig
    val matchesHeaderFactory: MatchesHeaderFactory

    fun getMatchesFragmentController(fragment: FragmentHost): SuggestView
}
