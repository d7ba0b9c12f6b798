/*
 * Converts recommendation tiles to RecommendationDTO records and back, and rebuilds tiles on
 * another serial. Going back, a short type and a serial are resolved to a data object, and the
 * recommendation type picks the tile class. convertMatch rebuilds a tile on a serial looked up by
 * type in debug mode; otherwise it rebuilds the tile on a placeholder and wraps it.
 */
package recommendations.model

import app.recommendations.app.RecommendationsSettings
import app.recommendations.domain.ObjectTypeDTO
import app.recommendations.domain.RecommendationDTO
import recommendations.model.Tile.TileType
import com.selbero.azimov.types.DataObjectType
import com.selbero.azimov.util.ItemLookup

class MatchMapper(private val config: RecommendationsSettings, private val objectTypes: List<ObjectTypeDTO>) {

    fun toMatchModels(matchViewModels: List<Tile>): List<RecommendationDTO> {
        return matchViewModels
            .mapNotNull { toMatchModel(it) }
    }

    /**
     * Unavailable tiles map to null, which toMatchModels drops. The phrase is a cell's label or a
     * colored tile's text, and other tile kinds send none.
     */
    fun toMatchModel(matchViewModel: Tile): RecommendationDTO? {
        return when {
            matchViewModel.isAvailable -> {
                RecommendationDTO(
                    objectId = matchViewModel.serial,
                    objectType = ObjectTypeDTO(
                        type = ItemLookup.getShortType(matchViewModel.dataObjectType.tableName),
                        subtype = getShortType()
                    ),
                    recommendationType = matchViewModel.type.name,
                    recommendationPhrase = when (matchViewModel) {
                        is CellViewModel -> matchViewModel.label
                        is ColoredTile -> matchViewModel.text
                        else -> { null }
                    },
                    recommendationIds = ArrayList(matchViewModel.getTags())
                )
            }
            else -> null
        }
    }

    /**
     * Every DTO gets the subtype of the first object type passed to the constructor, or null if
     * that list is empty.
     */
    private fun getShortType(): String? {
        return this.objectTypes.firstOrNull()?.subtype
    }

    /**
     * The debug path can return null for tile kinds that rebuildViewModel does not handle.
     */
    fun convertMatch(match: Tile): Tile? {
        return when {
            config.isDebug() -> {
                copyWithSerial(match)
            }
            else -> {
                wrapInDecorator(match)
            }
        }
    }

    /**
     * Filtering runs after construction, so tiles whose data objects are unavailable never reach
     * the list.
     */
    fun toViewModels(matches: List<RecommendationDTO>): List<Tile> {
        return matches
            .mapNotNull { createViewModel(it) }
            .filter { it.isAvailable }
    }

    private fun createViewModel(match: RecommendationDTO): Tile? {
        val type = DataObjectType.getFromShortType(match.objectType.type)

        if (type == DataObjectType.INVALID) {
            return null
        }

        val dataObject = type.getDataObjectFromSerial(match.objectId)

        dataObject.name()

        val matchType = TileType.fromString(match.recommendationType)

        // Recommendation types other than CELL, TILE and TAG yield null, and toViewModels then
        // drops them.
        return when (matchType) {
            TileType.CELL -> CellViewModel(dataObject, match.recommendationPhrase)
            TileType.TILE -> ColoredTile(dataObject, match.recommendationPhrase)
            TileType.TAG -> TagTile(dataObject, match.recommendationIds)
            else -> { null }
        }
    }


    // Rebuilds the view model on the placeholder serial "-1" and wraps it
    private fun wrapInDecorator(match: Tile): Tile {
        // The !! requires a cell, colored or tag tile, because any other kind makes
        // rebuildViewModel return null and this line throw.
        return PlaceholderTile(rebuildViewModel(match.dataObjectType, "-1", match)!!)
    }

    // Rebuilds the view model on a serial looked up for its data object type
    private fun copyWithSerial(match: Tile): Tile? {
        val type = match.dataObjectType
        val serial = ItemLookup.getSerial(type)
        return rebuildViewModel(type, serial, match)
    }

    /**
     * Only the tile's kind and text carry over. A null label or text becomes an empty string, and
     * a tag tile starts with an empty id list.
     */
    private fun rebuildViewModel(type: DataObjectType, serial: String, viewModel: Tile): Tile? {
        val dataObject = type.getDataObjectFromSerial(serial)

        return when (viewModel) {
            is CellViewModel -> CellViewModel(dataObject, viewModel.label ?: "")
            is ColoredTile -> ColoredTile(dataObject, viewModel.text ?: "")
            is TagTile -> TagTile(dataObject, arrayListOf())
            else -> { null }
        }
    }
}
