/*
 * Composes proxy URLs from the config's base URL and event code, and wraps them in requests bound
 * to the application context.
 */
package app.sync.endpoint;

import com.selbero.azimov.Controller;
import com.selbero.azimov.services.ApiRequest;

import app.core.sync.config.ProxyConfig;

/**
 * Builds the requests to the attendee proxy: its address, the method's path and the event code,
 * e.g. "https://proxy/v1/meetings/EVENT".
 */
public class ProxyAPIRequestFactory {

    private final ProxyConfig config;

    public ProxyAPIRequestFactory(ProxyConfig config) {
        this.config = config;
    }

    /**
     * @return the address of the method for the configured event, with the given path parts after
     * it; empty parts are left out
     */
    public String buildEndpointUrl(SyncEndpoint endpoint, String... parts) {
        // Nothing is inserted between the base URL and the method, so any separator must come from
        // them; the config is read on every call.
        StringBuilder url = new StringBuilder(config.getBaseUrl())
                .append(endpoint.method).append('/').append(config.getEventCode());
        for (String part : parts) {
            // Null and empty parts are skipped; parts "a", "", null, "b" add "/a/b".
            if (part != null && !part.isEmpty()) {
                url.append('/').append(part);
            }
        }
        return url.toString();
    }

    /**
     * @return a request to the method for the configured event
     */
    public ApiRequest createRequest(SyncEndpoint endpoint) {
        // No path parts are added.
        return ApiRequest.create(Controller.getAppContext(), buildEndpointUrl(endpoint));
    }
}
