package recommendations.model;

import android.text.TextUtils;

import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.model.Category;
import com.selbero.azimov.types.DataObjectType;

import java.util.Collection;

/**
 * Base Tile
 */
public interface Tile {

    /**
     * The display name
     * @return string name
     */
    String getDisplayName();

    /**
     * The tile's identifier
     * @return the identifier
     */
    String getIdentifier();

    /**
     * Accessor for the source object
     * @return the DataObject
     */
    DataObject getSource();

    /**
     * The serial of the source object, the id the recommendations API knows it by
     * @return the serial
     */
    default String getSerial() {
        return String.valueOf(getSource().getSerial());
    }

    /**
     * The type of the source object
     * @return the data object type
     */
    default DataObjectType getDataObjectType() {
        return DataObjectType.getFromDataObject(getSource());
    }

    /**
     * The weight of the tile
     * @return int weight
     */
    int getWeight();

    /**
     * Returns the collection of the tag strings
     * @return the tags
     */
    Collection<String> getTags();

    /**
     * The kinds of tile
     */
    enum TileType { 
        /**
         * The order of these constants is not used by fromString, which matches on strings.
         */
        CELL,
        INVALID,
        TAG,
        EMPTY,
        TILE;

        /**
         * Returns the tile type from the passed in string
         * @param typeString the string to convert
         * @return the tile type
         */
        public static TileType fromString(String typeString) {
            // Null or empty input maps to INVALID instead of throwing.
            if (TextUtils.isEmpty(typeString)) {
                return INVALID;
            }
            // Matching ignores case, so "Tag" and "TAG" both give TAG.
            switch (typeString.toLowerCase()) {
                case "cell":
                // "phrase" is accepted as another spelling of a cell.
                case "phrase":
                    return CELL;

                case "tag":
                    return TAG;

                case "empty":
                    return EMPTY;

                case "tile":
                    return TILE;

                // Any unknown string yields INVALID, which BaseTile.isAvailable treats as
                // unavailable.
                default:
                    return INVALID;
            }
        }
    }

    /**
     * Returns the Tile Type
     * @return the tile type
     */
    TileType getType();

    /**
     * Is the backing data for this tile available?
     * @return true if available
     */
    boolean isAvailable();

    /**
     * Returns the title of the artifact
     * @return the title
     */
    String getTitle();

    /**
     * Returns the category of the artifact
     * @return the category
     */
    Category getCategory();
}
