/*
 * Re-exports the chat's string resource ids as int constants under their resource names, so chat
 * code reads them from this package. The private constructor prevents instances.
 */
package app.resources;

/**
 * Strings of the chat.
 */
public final class AppResources {

    public static final int CONFIG_conversation_bot_data_key_map_eventbase = R.string.CONFIG_conversation_bot_data_key_map_eventbase;
    public static final int app_url_scheme = R.string.app_url_scheme;
    public static final int chat_bot_auth_sso = R.string.chat_bot_auth_sso;
    public static final int chat_bot_auth_sso_id = R.string.chat_bot_auth_sso_id;
    public static final int chat_unable_to_open_action = R.string.chat_unable_to_open_action;
    public static final int open_with = R.string.open_with;

    private AppResources() {
    }
}
