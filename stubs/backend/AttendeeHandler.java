/*
 * Stand-in for the event backend (stubs/backend): the sync of the attendee database.
 *   GET /v1/attendees/{appId}?version=V    {"version":CURRENT,"content":URL of the full database}
 *                                          (the app downloads it when V differs from CURRENT)
 *   GET /v1/attendees/{appId}/sqlite/attendees.sqlite   the attendee database (SQLite)
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

class AttendeeHandler extends Handler {

    static final String CONTEXT = "/v1/attendees/";

    AttendeeHandler(BackendServer server) {
        super(server);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        EventData data = server.getData();
        String[] parts = path.split("/", -1);
        if (!parts[0].equals(data.appId)) {
            sendJson(exchange, 404, error(DatabaseHandler.UNKNOWN_EVENT, "Unknown app: " + parts[0]));
        } else if (parts.length == 1) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("version", data.attendeeDbVersion);
            // The app tells a full database from a change list by "/sqlite/" in the address.
            body.put("content", server.getBaseUrl() + CONTEXT.substring(1) + data.appId + "/sqlite/attendees.sqlite");
            sendJson(exchange, 200, body);
        } else if (parts.length == 3 && parts[1].equals("sqlite") && parts[2].equals("attendees.sqlite")) {
            sendFile(exchange, "application/x-sqlite3", server.getAttendeeDatabase());
        } else {
            sendJson(exchange, 404, error(404, "Not found: " + path));
        }
    }
}
