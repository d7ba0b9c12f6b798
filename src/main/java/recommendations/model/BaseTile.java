/*
 * Implements the shared Tile behaviour by reading from a wrapped DataObject, while subclasses
 * supply getType and getWeight. Equality and hashing use the same two inputs, the subclass's type
 * and the source-derived identifier, so tiles that are equal also hash alike.
 */
package recommendations.model;

import android.text.TextUtils;

import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.model.Category;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

/**
 * Base class for tiles backed by a DataObject
 */
public abstract class BaseTile implements Tile {
    protected DataObject source = null;
    protected final ArrayList<String> tags = new ArrayList<>();

    /**
     * Constructor
     * @param source the source model
     */
    public BaseTile(DataObject source) {
        this.source = source;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDisplayName() {
        String name = source.getDisplayName();
        // An empty or null name falls back to the source's fallback name, which is returned as is.
        if (TextUtils.isEmpty(name)) {
            name = source.getFallbackName();
        }
        return name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getIdentifier() {
        return source.getId() + "";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DataObject getSource() {
        return source;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public abstract Tile.TileType getType();

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isAvailable() {
        // A tile counts as unavailable when its type is INVALID, its source is null, or its source
        // reports itself unavailable. The null check runs before source.isAvailable(), so a null
        // source yields false instead of an exception.
        return !(TileType.INVALID == getType() || source == null || !source.isAvailable());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object object) {
        boolean firstTest = object == null;
        // Requires the exact same class, not instanceof. A ColoredTile never equals a TagTile even
        // when both have the same identifier, and a null argument yields false.
        boolean secondTest = (!firstTest) && this.getClass().equals(object.getClass());

        if (secondTest) {
            Tile tile = (Tile) object;
            boolean thirdTest = this.getType().equals(tile.getType());

            if (thirdTest) {
                String identifier = tile.getIdentifier();
                return identifier.equals(this.getIdentifier());
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<String> getTags() {
        return tags;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle() {
        return source.name();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Category getCategory() {
        // The type name is upper-cased with Locale.ROOT so the result does not depend on the
        // device locale. valueOf throws IllegalArgumentException when no Category constant has
        // that name.
        return Category.valueOf(source.getTypeName().toUpperCase(Locale.ROOT));
    }

    @Override
    public int hashCode() {
        int hash = 17;
        hash = hash + this.getIdentifier().hashCode();
        // For an identifier hash h and a type hash t, the result is (17 + h) * 31 + t.
        hash = hash * 31 + this.getType().hashCode();
        return hash;
    }
}
