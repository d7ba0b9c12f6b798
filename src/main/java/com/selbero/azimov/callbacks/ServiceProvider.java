package com.selbero.azimov.callbacks;

import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.services.ApiService;

/**
 * An provider of data through an api service component
 */
public interface ServiceProvider {

    /**
     * Supplies the builder, parser and request used to fetch data.
     */
    ApiService.Builder getBuilder();

    JsonParser getJsonParser();

    ApiRequest getApiRequest();
}
