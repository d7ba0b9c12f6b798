/*
 * Re-exports the chat bubble and tile style resources as int constants. The textStyle entries are
 * R.integer ids, and the radius, border width and text size entries are R.dimen ids. A caller
 * resolves each one with the matching Resources getter, such as getInteger or getDimension.
 */
package app.resources;

/**
 * Text styles and sizes of the chat messages.
 */
public final class ChatMessage {

    /**
     * Only the resource id is held here. The value itself is resolved at run time, so resource
     * qualifiers for screen size or configuration apply.
     */
    public static final int chat_bubble_actionable_textStyle = R.integer.chat_bubble_actionable_textStyle;
    public static final int chat_bubble_corner_radius = R.dimen.chat_bubble_corner_radius;
    public static final int chat_bubble_suggestion_chip_border_width = R.dimen.chat_bubble_suggestion_chip_border_width;
    public static final int chat_bubble_suggestion_chip_textStyle = R.integer.chat_bubble_suggestion_chip_textStyle;
    public static final int chat_bubble_textStyle = R.integer.chat_bubble_textStyle;
    public static final int chat_bubble_user_textStyle = R.integer.chat_bubble_user_textStyle;
    public static final int chat_rich_tile_subtitle_textSize = R.dimen.chat_rich_tile_subtitle_textSize;
    public static final int chat_rich_tile_title_textSize = R.dimen.chat_rich_tile_title_textSize;
    public static final int chat_tile_action_textStyle = R.integer.chat_tile_action_textStyle;
    public static final int chat_tile_corner_radius = R.dimen.chat_tile_corner_radius;
    public static final int chat_tile_description_textStyle = R.integer.chat_tile_description_textStyle;
    public static final int chat_tile_title_textStyle = R.integer.chat_tile_title_textStyle;

    private ChatMessage() {
    }
}
