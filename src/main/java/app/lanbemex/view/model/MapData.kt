/*
 * Holds one map-screen update in mutable fields, all null by default. isNewData is true when
 * mapChanged or restored is set. Both flags start false, and restored changes only through
 * markRestored. data and highlight are aliases of mapData and highlights. The class is not a data
 * class, so two updates compare by identity.
 */
package app.lanbemex.view.model

import app.lanbemex.data.MapRegion
import com.prisaza.dm.android.utils.TelroLin

/**
 * One update of the map screen. A null field means "unchanged": the state reducer takes it from
 * the previous state. [mapChanged] tells the view to hand the map to the map view again.
 */
class MapData(
    /** The region the map belongs to. */
    var map: MapRegion? = null,
    /** The map package to draw. */
    var mapData: TelroLin? = null,
    var level: Int? = null,
    var center: CenterViewModel? = null,
    var featureSelection: FeatureSelectionViewModel? = null,
    var highlights: HighlightState? = null,
    var selection: Selection? = null,
    var navigation: NavigationViewModel? = null,
    var stepIndex: Int? = null,
    val userInitiated: Boolean = false
) {
    var mapChanged: Boolean = false

    private var restored = false

    /** Whether the map view must be given the map again: a new map, or one restored from saved state. */
    val isNewData: Boolean
        get() = mapChanged || restored

    /** The map package handed to the map view. */
    val data: TelroLin?
        get() = mapData

    val highlight: HighlightState?
        get() = highlights

    /**
     * markRestored(false) clears the flag again, so isNewData falls back to mapChanged alone.
     */
    fun markRestored(restored: Boolean) {
        this.restored = restored
    }
}
