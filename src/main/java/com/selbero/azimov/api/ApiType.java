/*
 * Maps each backend call to a relative path and two flags, and builds its full address from the
 * base address in resources, the current event id and a postfix held on each constant. Callers
 * read isSecure and needsAuthToken to decide on signing and on sending the attendee token, and
 * check isEnabled before calling. Enum constants are single shared instances, so the volatile
 * postfix is shared by every user of a constant: a caller sets it just before getUrl, and the next
 * setUrlPostfix replaces it.
 */
package com.selbero.azimov.api;

import com.selbero.azimov.Settings2;
import com.selbero.azimov.content.AppInfo;

/**
 * The calls of the event backend's API: each one's path under the base address, whether its
 * addresses are signed, and whether it needs the attendee's token. A postfix (a message id, a
 * path part) set on a constant stays on it until it is set again.
 */
public enum ApiType {
    /**
     * custom has an empty path, so its address is the base plus whatever postfix is set.
     */
    custom("", false, false),
    attendee_list_get_updates("v1/attendees/{appId}", true, true),
    profile_get_categories("v1/profile/categories", true, true),
    profile_update("v1/profile", true, true),
    logout("v1/logout", true, true),
    login("v1/login", true, false),
    favorite_sync("v1/favorites", true, true),
    feedback_sync("v1/feedback", true, true),
    friend_share("v1/friends/share", true, true),
    matches("v1/matches", true, true),
    /**
     * The three message calls share one path and differ only by their postfix; for example, a
     * postfix of 7 gives v1/messages/7 after the base.
     */
    psn_messages("v1/messages/", true, true),
    psn_message_detail("v1/messages/", true, true),
    psn_message_like("v1/messages/", true, true),
    session_info("v1/sessions/info", false, false),
    sessions_with_polls("v1/sessions/polls", false, false),
    poll_sync("v1/polls", true, true),
    stream_sync("v1/streams", true, true),
    direct_messages("v1/direct_messages", true, true),
    live_authenticate("v1/bot/sso", false, false),
    account_verify("v1/accounts/verify", true, false),
    account_create("v1/accounts", true, false),
    conversational_bot("v1/bot/query", false, true);

    private final String path;
    private final boolean secure;
    private final boolean authToken;
    /**
     * Starts empty, so getUrl never appends the text null.
     */
    private volatile String urlPostfix = "";

    ApiType(String path, boolean secure, boolean authToken) {
        this.path = path;
        this.secure = secure;
        this.authToken = authToken;
    }

    /**
     * @return the address of the backend's API, ending in "/"
     */
    public static String getBaseUrl() {
        return EbApiEndpoint.getBaseUrl();
    }

    /**
     * @return the address of the backend's live services, without a closing "/"
     */
    public static String getBaseLiveUrl() {
        String base = getBaseUrl();
        // Drops one trailing slash only: a base ending in api/ becomes one ending in api.
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /**
     * @return the full address of the call, with its postfix; "{appId}" in the path stands for the
     * app's event
     */
    public String getUrl() {
        // For attendee_list_get_updates, with app id 42 and an empty postfix, this gives the base
        // followed by v1/attendees/42. Paths without the placeholder are left unchanged.
        return getBaseUrl() + path.replace("{appId}", AppInfo.getAppId()) + urlPostfix;
    }

    public void setUrlPostfix(String postfix) {
        // null is stored as empty, which also clears an earlier postfix.
        this.urlPostfix = postfix == null ? "" : postfix;
    }

    public boolean isSecure() {
        return secure;
    }

    public boolean needsAuthToken() {
        return authToken;
    }

    /**
     * @return whether the call can be made: the backend has an address and the settings do not
     * turn the call off ("CONFIG_api_" + its name + "_enabled", on unless set)
     */
    public boolean isEnabled() {
        // An empty base address turns off every call. Otherwise, for login, the key read is
        // CONFIG_api_login_enabled.
        return !getBaseUrl().isEmpty() && Settings2.getBoolean("CONFIG_api_" + name() + "_enabled", true);
    }
}
