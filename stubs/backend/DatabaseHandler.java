/*
 * Stand-in for the event backend (stubs/backend): the sync of the event database.
 *   GET /v1/database/{appId}?version=N   what to download: {"type":"sqlite","content":URL,"db_version":M}
 *                                        when N is below the database's version M, else {"type":"none"};
 *                                        an unknown app gets 404 {"error_code":4016}
 *   GET /v1/database/{appId}/event.sqlite  the event database (SQLite)
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

class DatabaseHandler extends Handler {

    static final String CONTEXT = "/v1/database/";

    /** The error code with which the app learns that its event is unknown. */
    static final int UNKNOWN_EVENT = 4016;

    DatabaseHandler(BackendServer server) {
        super(server);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        EventData data = server.getData();
        String[] parts = path.split("/", -1);
        if (!parts[0].equals(data.appId)) {
            sendJson(exchange, 404, error(UNKNOWN_EVENT, "Unknown app: " + parts[0]));
        } else if (parts.length == 1) {
            sendJson(exchange, 200, updateInfo(data, query.get("version")));
        } else if (parts.length == 2 && parts[1].equals("event.sqlite")) {
            sendFile(exchange, "application/x-sqlite3", server.getEventDatabase());
        } else {
            sendJson(exchange, 404, error(404, "Not found: " + path));
        }
    }

    private Map<String, Object> updateInfo(EventData data, String clientVersion) {
        int version;
        try {
            version = clientVersion == null || clientVersion.isEmpty() ? 0 : Integer.parseInt(clientVersion);
        } catch (NumberFormatException e) {
            version = 0;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        if (version < data.dbVersion) {
            body.put("type", "sqlite");
            body.put("content", server.getBaseUrl() + CONTEXT.substring(1) + data.appId + "/event.sqlite");
        } else {
            body.put("type", "none");
        }
        body.put("db_version", data.dbVersion);
        return body;
    }
}
