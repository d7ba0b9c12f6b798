/*
 * Pairs each Proxy API operation with the fixed method string held in its public field.
 */
package app.sync.endpoint;

/**
 * The available Proxy API methods.
 */
public enum SyncEndpoint {
    AUTH("auth"),
    FAV_SYNC("favs"),
    REGISTRATIONS("registrations"),
    MEETINGS("meetings"),
    WEB_SURVEYS("weltera"),
    RECOMMENDATIONS("recommendations"),
    PERSONAL_TIMES("personal_time");

    /**
     * The string value given to each constant.
     */
    public final String method;

    SyncEndpoint(String method) {
        this.method = method;
    }
}
