/*
 * Stand-in for the event backend (stubs/backend): what the attendee's sync handlers share. A sync
 * is a POST to the handler's own path with the attendee's token (?token=T) and the version the app
 * saw last (?version=V); each kept item carries the change number it was stored with, so an answer
 * lists the items changed after V. 404 for another method or path, 401 without a token, 400 for a
 * body that is no JSON.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

abstract class SyncHandler extends Handler {

    private static final Gson GSON = new Gson();

    /** A kept item and the change number it was stored with. */
    static final class Stored {
        final JsonObject item;
        final long change;

        Stored(JsonObject item, long change) {
            this.item = item;
            this.change = change;
        }
    }

    private long changes = 0;

    SyncHandler(BackendServer server) {
        super(server);
    }

    /**
     * Keeps what the body posts for the attendee and gives the answer; called one at a time.
     *
     * @param since the version the app saw last, 0 for none
     */
    protected abstract Map<String, Object> sync(String token, JsonObject body, long since);

    /**
     * @return the change number of the next item stored
     */
    protected long nextChange() {
        return ++changes;
    }

    /**
     * @return the version of the store: the change number of the last item stored
     */
    protected String version() {
        return String.valueOf(changes);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (!exchange.getRequestMethod().equals("POST") || !(path.isEmpty() || path.equals("/"))) {
            sendJson(exchange, 404, error(404, "Not found: " + path));
            return;
        }
        String token = query.get("token");
        if (token == null || token.isEmpty()) {
            sendJson(exchange, 401, error(401, "Missing token"));
            return;
        }
        JsonObject body;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            body = GSON.fromJson(reader, JsonObject.class);
        } catch (JsonParseException e) {
            sendJson(exchange, 400, error(400, "Body is no JSON"));
            return;
        }
        Map<String, Object> answer;
        synchronized (this) {
            answer = sync(token, body, parseVersion(query.get("version")));
        }
        sendJson(exchange, 200, answer);
    }

    /**
     * @return the text of the item's field, "" when it has none
     */
    static String text(JsonObject item, String name) {
        JsonElement value = item.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static long parseVersion(String version) {
        if (version == null || version.isEmpty()) {
            return 0L;
        }
        try {
            return Long.parseLong(version);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
