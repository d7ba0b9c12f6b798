/*
 * Mirrors nine chat layout ids from R as constants, so chat code can name them from this package.
 * The private constructor keeps the class from being instantiated. Each value is a plain layout id
 * for inflating.
 */
package lib.bot.chat.app.resources;

import com.selbero.azimov.R;

/**
 * The layouts of the bot chat's rows, by resource name.
 */
public final class LayoutResources {
    public static final int chat_header_view = R.layout.chat_header_view;
    public static final int chat_suggestion_chip_message_view = R.layout.chat_suggestion_chip_message_view;
    public static final int chat_message_view = R.layout.chat_message_view;
    public static final int chat_message_view_user = R.layout.chat_message_view_user;
    public static final int chat_message_text_content = R.layout.chat_message_text_content;
    public static final int chat_message_tile_content = R.layout.chat_message_tile_content;
    public static final int chat_compound_message_view = R.layout.chat_compound_message_view;
    public static final int chat_compound_message_item = R.layout.chat_compound_message_item;
    public static final int chat_compound_message_item_sesssion = R.layout.chat_compound_message_item_sesssion;

    private LayoutResources() {
    }
}
