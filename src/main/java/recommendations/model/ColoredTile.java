package recommendations.model;

import android.graphics.Color;

import com.selbero.azimov.content.ColorScheme;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.ThemeResources;

/**
 * A tile with a text and a color taken from its source
 */
public class ColoredTile extends BaseTile {
    /**
     * Defaults to 1 and is replaced in the constructor by the theme value, which also falls back
     * to 1.
     */
    private int weight = 1;
    private String text = "";

    /**
     * Constructor
     * @param source the source artifact
     * @param text the corresponding text
     */
    public ColoredTile(DataObject source, String text) {
        super(source);
        this.text = text;
        this.weight = ThemeResources.getIntegerOrDefault("matches_tile_weight", 1);
    }

    @Override
    public int getWeight() {
        return this.weight;
    }

    @Override
    public TileType getType() {
        return TileType.TILE;
    }

    /**
     * Fetch the color for this Tile from its source, transparent if there is none
     * @return A color integer
     */
    public int getColor() {
        // Alpha 00 makes this fully transparent, used when no scheme color applies.
        int color = Color.parseColor("#00" + "000000");
        // Only DateBadge sources carry a color scheme; all other sources stay transparent.
        if (source instanceof DateBadge) {
            int i = ((DateBadge)source).getColorSchemeId();
            int temp = new ColorScheme(i).getColor();
            // A scheme color of -1 is treated as absent and keeps the transparent default.
            if (temp != -1) {
                color = temp;
            }
        }
        return color;
    }

    public String getText() {
        return this.text;
    }
}
