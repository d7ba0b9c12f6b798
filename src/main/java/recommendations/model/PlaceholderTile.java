/*
 * Stands in for another tile so that it takes up the same room. It reports the wrapped tile's
 * source, weight and category. Otherwise it is always of type EMPTY and always available, with no
 * tags, a null display name, an empty title and the fixed identifier "-1".
 */
package recommendations.model;

import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.model.Category;

import java.util.ArrayList;
import java.util.Collection;

/**
 * An empty tile which takes the weight and category of the wrapped tile.
 */
public class PlaceholderTile implements Tile {
    private Tile wrapped;

    public PlaceholderTile(Tile wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public DataObject getSource() {
        return wrapped.getSource();
    }

    @Override
    public int getWeight() {
        return wrapped.getWeight();
    }

    @Override
    public Collection<String> getTags() {
        return new ArrayList<>();
    }

    @Override
    public TileType getType() {
        return TileType.EMPTY;
    }

    @Override
    public Category getCategory() {
        return wrapped.getCategory();
    }

    @Override
    public String getDisplayName() {
        return null;
    }

    @Override
    public String getIdentifier() {
        return "-1";
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getTitle() {
        return "";
    }
}
