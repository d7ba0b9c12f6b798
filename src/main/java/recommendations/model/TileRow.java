/*
 * Builds one row of tiles whose summed weights may not exceed a capacity of 4 on tablets, or 2
 * otherwise. addTile adds a tile only if it still fits, and reports whether it was added.
 */
package recommendations.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tiles whose total weight is limited by its capacity
 */
public class TileRow {
    private final List<Tile> tiles = new ArrayList<>();
    private final int capacity;

    public TileRow(boolean isTablet) {
        if (isTablet) {
            this.capacity = 4;
        } else {
            this.capacity = 2;
        }
    }

    private int totalWeight() {
        int total = 0;
        for (Tile tile : tiles) {
            total += tile.getWeight();
        }
        return total;
    }

    public boolean addTile(Tile tile) {
        // The weights are summed afresh on each call. For example, with capacity 2, a TagTile of
        // weight 2 fills the row, and any later tile with a positive weight is refused.
        if (totalWeight() + tile.getWeight() <= capacity) {
            return tiles.add(tile);
        }
        return false;
    }

    public int getTileCount() {
        return this.tiles.size();
    }

    public int getCapacity() {
        return capacity;
    }

    public Tile getTile(int index) {
        return this.tiles.get(index);
    }
}
