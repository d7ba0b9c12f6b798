/*
 * Turns one api request into a list of meetings for a caller. A Builder collects the request, the
 * JSON parser and the parser mode, and the constructor copies them, falling back to array mode.
 * fetch installs a listener on the request and then starts it. The listener parses the answer body
 * and reports success only when a list came out.
 */
package com.selbero.azimov.services;

import com.selbero.azimov.callbacks.JsonParser;
import com.selbero.azimov.content.Meeting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Fetches a list of meetings from an api: sends its request and hands the answer to its parser,
 * as an array or as an object by the parser mode.
 */
public class ApiService {

    /**
     * The answer of the service: the parsed meetings, null when the request or parsing failed.
     */
    public interface Callback {
        void onResult(boolean success, List<Meeting> meetings);
    }

    private final ApiRequest request;
    private final JsonParser parser;
    private final ParserConfig.Mode mode;

    ApiService(Builder builder) {
        this.request = builder.request;
        this.parser = builder.parser;
        // An unset mode parses the body as a JSON array.
        this.mode = builder.mode == null ? ParserConfig.Mode.ARRAY : builder.mode;
    }

    public void fetch(final Callback callback) {
        // The listener is set before execute, so it is in place whenever the answer comes.
        request.setListener((success, data, failed) -> {
            List<Meeting> meetings = success ? parse(data) : null;
            if (callback != null) {
                // Success comes from the list, not from the request: a request that succeeded but
                // whose body is not JSON of the mode's kind, or which the parser maps to null, is
                // reported as a failure.
                callback.onResult(meetings != null, meetings);
            }
        });
        request.execute();
    }

    /**
     * @return the meetings of the answer, null when it is no JSON of the mode's kind
     */
    List<Meeting> parse(String data) {
        if (data == null) {
            return null;
        }
        try {
            if (mode == ParserConfig.Mode.OBJECT) {
                return parser.parseObject(new JSONObject(data));
            }
            return parser.parseArray(new JSONArray(data));
        } catch (JSONException e) {
            return null;
        }
    }

    public static class Builder {
        private ApiRequest request;
        private JsonParser parser;
        private ParserConfig.Mode mode;

        public Builder setApiRequest(ApiRequest request) {
            this.request = request;
            return this;
        }

        public Builder setJsonParser(JsonParser parser) {
            this.parser = parser;
            return this;
        }

        public Builder setParserType(ParserConfig.Mode mode) {
            this.mode = mode;
            return this;
        }

        public ApiService build() {
            return new ApiService(this);
        }
    }
}
