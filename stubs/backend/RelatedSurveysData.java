/*
 * Stand-in for the event backend (stubs/backend): a survey related to the sessions of a category,
 * beside the surveys of event-data.json. "Tracks feedback" (sv3) is linked to the session category
 * Tracks (401), so a session of the category (the keynote, 101) shows it among its related surveys.
 */
package backend;

import com.google.gson.JsonParser;

final class RelatedSurveysData {

    private RelatedSurveysData() {
    }

    static void add(EventData data) {
        data.surveys.add(JsonParser.parseString("{\"id\":\"sv3\",\"title\":\"Tracks feedback\",\"hidden\":false,"
                + "\"type\":\"session\",\"link_type\":\"category\",\"link_parent\":null,\"visible\":true,"
                + "\"links\":[{\"id\":\"svl3\",\"hidden\":false,\"object_id\":\"401\",\"object_type\":\"session_category\"}],"
                + "\"items\":[{\"id\":\"sv3q1\",\"title\":\"Did the tracks suit you?\",\"type\":\"question\","
                + "\"question_type\":\"boolean\",\"hidden\":false,"
                + "\"options\":[{\"id\":\"sv3q1y\",\"text\":\"Yes\"},{\"id\":\"sv3q1n\",\"text\":\"No\"}]}]}"));
    }
}
