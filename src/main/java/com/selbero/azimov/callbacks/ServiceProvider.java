package com.selbero.azimov.callbacks;

import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.services.ApiService;
import com.selbero.azimov.services.ParserConfig;

/**
 * An provider of data through an api service component
 */
public interface ServiceProvider {

    /**
     * Supplies the builder, parser and request used to fetch data.
     */
    default ApiService.Builder getBuilder() {
        return new ApiService.Builder()
                .setApiRequest(getApiRequest())
                .setJsonParser(getJsonParser())
                .setParserType(getParserType());
    }

    /**
     * @return how the answer is handed to the parser; an array unless the provider says otherwise
     */
    default ParserConfig.Mode getParserType() {
        return ParserConfig.Mode.ARRAY;
    }

    JsonParser getJsonParser();

    ApiRequest getApiRequest();
}
