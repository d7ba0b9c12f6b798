/*
 * Re-exports the chat's dimension resource ids from R.dimen: elevations, text sizes, the two
 * opacities and the tile image height used by bubbles, chips and tiles.
 */
package app.resources;

/**
 * Sizes of the chat bubbles and tiles.
 */
public final class ResourceDimens {

    /**
     * Resource ids only: read them through Resources (getDimension or getDimensionPixelSize) to
     * get a size, not the int itself.
     */
    public static final int chat_bubble_action_elevation = R.dimen.chat_bubble_action_elevation;
    /**
     * Each elevation comes with a _focused twin, for the chat bubble action here and the
     * suggestion chip further down.
     */
    public static final int chat_bubble_action_elevation_focused = R.dimen.chat_bubble_action_elevation_focused;
    public static final int chat_bubble_actionable_textSize = R.dimen.chat_bubble_actionable_textSize;
    /**
     * Both opacities are kept in the dimen table, so they are read by id like the sizes.
     */
    public static final int chat_bubble_error_opacity = R.dimen.chat_bubble_error_opacity;
    public static final int chat_bubble_pending_opacity = R.dimen.chat_bubble_pending_opacity;
    public static final int chat_bubble_suggestion_chip_elevation = R.dimen.chat_bubble_suggestion_chip_elevation;
    public static final int chat_bubble_suggestion_chip_elevation_focused = R.dimen.chat_bubble_suggestion_chip_elevation_focused;
    public static final int chat_bubble_suggestion_chip_textSize = R.dimen.chat_bubble_suggestion_chip_textSize;
    public static final int chat_bubble_textSize = R.dimen.chat_bubble_textSize;
    public static final int chat_bubble_user_textSize = R.dimen.chat_bubble_user_textSize;
    public static final int chat_tile_action_textSize = R.dimen.chat_tile_action_textSize;
    public static final int chat_tile_description_textSize = R.dimen.chat_tile_description_textSize;
    public static final int chat_tile_image_height = R.dimen.chat_tile_image_height;
    public static final int chat_tile_title_textSize = R.dimen.chat_tile_title_textSize;

    private ResourceDimens() {
    }
}
