/*
 * Holds one feedback answer in final fields. The JSONArray is kept by reference, not copied, so
 * later changes to that array show through getValues.
 */
package com.selbero.azimov.content.store;

import org.json.JSONArray;

/**
 * One answer of the attendee's feedback: the object it is about, the question, and the values.
 */
public class FeedbackItem {

    private final FeedbackTable.FeedbackKey key;
    private final JSONArray values;
    private final String timestamp;

    public FeedbackItem(FeedbackTable.FeedbackKey key, JSONArray values, String timestamp) {
        this.key = key;
        this.values = values;
        this.timestamp = timestamp;
    }

    public FeedbackTable.FeedbackKey getKey() {
        return key;
    }

    public JSONArray getValues() {
        return values;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
