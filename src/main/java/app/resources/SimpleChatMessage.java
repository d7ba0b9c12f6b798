/*
 * Collects the view ids used inside the chat message layouts from R.id. These are the message and
 * content stubs and containers, the compound item list and card, the picture and thumbnail images,
 * and the title, subtitle and retry texts.
 */
package app.resources;

/**
 * View ids of the chat message layouts.
 */
public final class SimpleChatMessage {

    public static final int cv_compound_item = R.id.cv_compound_item;
    public static final int riv_picture = R.id.riv_picture;
    public static final int riv_thumb = R.id.riv_thumb;
    public static final int rl_message_content = R.id.rl_message_content;
    public static final int rv_compound_items = R.id.rv_compound_items;
    public static final int tv_retry = R.id.tv_retry;
    public static final int tv_subtitle = R.id.tv_subtitle;
    public static final int tv_title = R.id.tv_title;
    public static final int vs_message = R.id.vs_message;
    public static final int vs_message_content = R.id.vs_message_content;

    private SimpleChatMessage() {
    }
}
