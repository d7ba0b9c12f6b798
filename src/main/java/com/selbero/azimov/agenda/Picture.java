/*
 * Wraps a picture's JSON and reads its url, width and height, with defaults of "" and 0. The
 * constructor and toJson both copy by serializing and parsing again, so the held object is never
 * shared with callers. A copy that fails to parse is replaced by an empty object.
 */
package com.selbero.azimov.agenda;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A picture attached to a message, as the message service sends and receives it: its url and
 * size; other fields of the JSON are kept as they came.
 */
public class Picture {

    private final JSONObject json;

    public Picture(JSONObject json) {
        JSONObject copy;
        try {
            copy = new JSONObject(json.toString());
        } catch (JSONException e) {
            copy = new JSONObject();
        }
        this.json = copy;
    }

    public String getUrl() {
        return json.optString("url", "");
    }

    public int getWidth() {
        return json.optInt("width", 0);
    }

    public int getHeight() {
        return json.optInt("height", 0);
    }

    /**
     * The picture as JSON, a copy the caller may change.
     */
    public JSONObject toJson() {
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
