/*
 * Re-exports the background, title and subtitle colour ids of the chat's rich tiles as constants.
 * The class cannot be instantiated.
 */
package app.resources;

/**
 * Colours of the chat's rich tiles.
 */
public final class ColorRes {

    public static final int chat_rich_tile_bg = R.color.chat_rich_tile_bg;
    public static final int chat_rich_tile_subtitle_textColor = R.color.chat_rich_tile_subtitle_textColor;
    public static final int chat_rich_tile_title_textColor = R.color.chat_rich_tile_title_textColor;

    private ColorRes() {
    }
}
