package recommendations.model;

import com.selbero.azimov.content.DataObject;

import java.util.List;

/**
 * Represents a tag tile
 */
public class TagTile extends BaseTile {

    /**
     * Constructor
     * @param source the source object
     * @param sources the original tags from the artifact
     */
    public TagTile(DataObject source, List<String> sources) {
        // The given tags are copied into this tile's own list; a null list throws.
        super(source);
        this.tags.addAll(sources);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TileType getType() { return TileType.TAG; }

    /**
     * Weight 2 fills a whole phone row, or half of a tablet row.
     */
    @Override
    public int getWeight() { return 2; }
}
