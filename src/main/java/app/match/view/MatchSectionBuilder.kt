package app.match.view

import app.recommendations.domain.ObjectTypeDTO
import recommendations.model.MatchMapper
import recommendations.model.Tile
import recommendations.model.TileRow

/**
 * Match screen section builder.
 * Convert list of [Tile] list into list of [TileRow] with correct order and setup
 */
class MatchSectionBuilder(
    private val factory: MatchMapper,
    private val objectTypes: List<ObjectTypeDTO>,
    private val detailDisplayTypes: List<String>,
    var attendeesVisible: Boolean
) {
    /**
     * Create [TileRow] list from [matchViewModels] with options [attendeesVisible] and [objectTypes]
     */
    fun createSections(matchViewModels: List<Tile>): List<TileRow> {
        // Disabled tiles are removed before rows are arranged, so rows only hold tiles that are shown.
        return groupMatches(arrangeIntoRows(matchViewModels.filter { isTileEnabled(it) }))
    }

    private fun isTileEnabled(match: Tile): Boolean {
        val dataObject = match.source
        return dataObject != null && objectTypes.any { it.type == dataObject.typeCode } &&
            (detailDisplayTypes.isEmpty() || detailDisplayTypes.contains(dataObject.detailDisplayType))
    }

    /**
     * Starts a row at each unplaced tile, fills it with later unplaced tiles of the same viewType,
     * then pads it with converted copies of the first tile. Example: capacity 3, span 1, tiles
     * A(x), B(y), C(x) gives A, C, copy of A, then B plus two copies of B.
     */
    private fun arrangeIntoRows(list: List<Tile>): List<Tile> {
        val resultList = ArrayList<Tile>()
        // Marks tiles already placed so later rows skip them.
        val addedList = BooleanArray(list.size)
        val empty = dummyRow()
        // Capacity comes from an empty row with the same attendeesVisible that groupMatches uses.
        val rowCapacity = empty.capacity

        for (index in list.indices) {
            if (!addedList[index]) {
                val tile = list[index]
                var rowTiles = rowCapacity - tile.weight
                resultList.add(tile)
                addedList[index] = true

                var tileToAdd = index + 1
                while ((tileToAdd < list.size) && (rowTiles > 0)) {
                    val item = list[tileToAdd]
                    if (item.type == tile.type && !addedList[tileToAdd]) {
                        resultList.add(item)
                        addedList[tileToAdd] = true
                        // Every slot is counted with the first tile's weight, so weight must be
                        // positive or the padding loop never ends.
                        rowTiles -= tile.weight
                    }
                    tileToAdd++
                }
                while (rowTiles > 0) {
                    // A null conversion adds nothing but still uses up the slot, so the loop still
                    // ends.
                    factory.convertMatch(tile)?.also { resultList.add(it) }
                    rowTiles -= tile.weight
                }
            }
        }
        return resultList
    }

    private fun dummyRow(): TileRow {
        return TileRow(attendeesVisible)
    }

    private fun groupMatches(matches: Collection<Tile>): List<TileRow> {
        // Keeps rows in insertion order; rows equal by equals are kept once.
        val results = LinkedHashSet<TileRow>()
        var row = dummyRow()

        for (match in matches) {
            // don't show model which is empty or is disabled by category
            val dataObject = match.source
            // Tiles with no data object, or a type not in objectTypes, are dropped; an empty
            // objectTypes drops every tile.
            val typeEnabled = dataObject != null && objectTypes.any { it.type == dataObject.typeCode }
            // if detail type filter is empty show all
            val detailTypeEnabled =
                if (detailDisplayTypes.isEmpty()) true else detailDisplayTypes.contains(match.source?.detailDisplayType)
            if (typeEnabled && detailTypeEnabled) {
                // new row needed
                if (!row.addTile(match)) {
                    results.add(row)
                    row = dummyRow()
                    row.addTile(match)
                }
            }
        }
        // An empty trailing row is not added, so empty input gives an empty list.
        if (row.tileCount > 0) {
            // add last one
            results.add(row)
        }
        return results.toList()
    }
}
