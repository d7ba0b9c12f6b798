/*
 * Holds one detail-map update in mutable fields, all null by default, so a bare instance carries
 * nothing. mapChanged starts false; isMapReady is true only when it is set and mapData is present.
 * venueSerial and highlightState are aliases of feature and highlights. hasVenueSerial is false
 * for a null or empty feature.
 */
package app.lanbemex.view.model

import app.lanbemex.data.MapRegion
import com.prisaza.dm.android.utils.TelroLin
import com.selbero.azimov.content.Venue

/**
 * One update of a venue's detail map. A null field means "unchanged": the state reducer takes it
 * from the previous state. [mapChanged] tells the view to hand the map to the map view again.
 */
class DetailData(
    /** The region the map belongs to. */
    var map: MapRegion? = null,
    /** The map package to draw. */
    var mapData: TelroLin? = null,
    /** The original serial of the venue's feature on the map. */
    var feature: String? = null,
    /** The venue shown. */
    var detail: Venue? = null,
    /** The level shown. */
    var mapState: Int? = null,
    var highlights: HighlightState? = null,
    var selection: Selection? = null,
    var navigation: NavigationViewModel? = null,
    val userInitiated: Boolean = false
) {
    var mapChanged: Boolean = false

    /** Whether a new map is there to be handed to the map view. */
    val isMapReady: Boolean
        get() = mapChanged && mapData != null

    val venueSerial: String?
        get() = feature

    fun hasVenueSerial(): Boolean = !feature.isNullOrEmpty()

    val highlightState: HighlightState?
        get() = highlights
}
