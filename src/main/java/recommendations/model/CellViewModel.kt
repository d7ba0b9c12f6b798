package recommendations.model

import recommendations.model.Tile.TileType
import com.selbero.azimov.content.DataObject

/**
 * Tile shown as a list cell with an optional text label.
 */
open class CellViewModel(dataObject: DataObject, val label: String?) : BaseTile(dataObject) {

    override fun getType(): TileType = TileType.CELL

    /**
     * A cell takes the width of two tiles in a row.
     */
    override fun getWeight(): Int = 2
}
