/*
 * Re-exports the chat's colour resource ids from R.color as constants. They cover bubbles for
 * plain, user, actionable and error messages and for suggestion chips, and tiles with their title,
 * description, action, background and divider.
 */
package app.resources;

/**
 * Colours of the chat bubbles and tiles.
 */
public final class ResourceColors {

    /**
     * These are resource ids, not ARGB values: resolve them through a Context, for example with
     * ContextCompat.getColor, before painting.
     */
    public static final int chat_bubble_actionable_bg = R.color.chat_bubble_actionable_bg;
    public static final int chat_bubble_actionable_textColor = R.color.chat_bubble_actionable_textColor;
    public static final int chat_bubble_bg = R.color.chat_bubble_bg;
    public static final int chat_bubble_error_textColor = R.color.chat_bubble_error_textColor;
    /**
     * The suggestion chip has three colours (background, border, text) that are meant to be
     * applied together.
     */
    public static final int chat_bubble_suggestion_chip_bg = R.color.chat_bubble_suggestion_chip_bg;
    public static final int chat_bubble_suggestion_chip_border = R.color.chat_bubble_suggestion_chip_border;
    public static final int chat_bubble_suggestion_chip_textColor = R.color.chat_bubble_suggestion_chip_textColor;
    public static final int chat_bubble_textColor = R.color.chat_bubble_textColor;
    public static final int chat_bubble_user_bg = R.color.chat_bubble_user_bg;
    public static final int chat_bubble_user_textColor = R.color.chat_bubble_user_textColor;
    public static final int chat_tile_action_textColor = R.color.chat_tile_action_textColor;
    public static final int chat_tile_bg = R.color.chat_tile_bg;
    public static final int chat_tile_description_textColor = R.color.chat_tile_description_textColor;
    public static final int chat_tile_divider_color = R.color.chat_tile_divider_color;
    public static final int chat_tile_title_textColor = R.color.chat_tile_title_textColor;

    private ResourceColors() {
    }
}
