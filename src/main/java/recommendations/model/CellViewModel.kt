package recommendations.model

import recommendations.model.Tile.TileType
import com.selbero.azimov.content.DataObject

/**
 * Tile shown as a list cell with an optional text label.
 */
open class CellViewModel(dataObject: DataObject, val label: String?) : BaseTile(dataObject) {

    override val type: TileType
        get() = TileType.CELL

    /**
     * Layout view type for cells; tile kinds need distinct values.
     */
    override val viewType: Int
        get() = 2
}
