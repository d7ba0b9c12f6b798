/*
 * Stand-in for the event backend (stubs/backend): the sync of the attendee's favorites.
 *   POST /v1/favorites?token=T[&version=V]   body {"version":V|null,"favorites":{TABLE:[{"object_id","timestamp","value"}]}}
 *        keeps the posted favorites of the attendee with token T (a later timestamp wins) and
 *        answers {"version":N,"favorites":{TABLE:[...]}} with the attendee's favorites changed after
 *        version V (all of them without one); 401 without a token, 400 for a body that is no JSON.
 *   Tables are the app's lists: schedule_list, index_list, venue_list, attendee_list.
 * Registered in BackendServer.start under CONTEXT.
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class FavoritesHandler extends Handler {

    static final String CONTEXT = "/v1/favorites";

    private static final Gson GSON = new Gson();

    /** A stored favorite and the change number it was stored with. */
    private static final class Stored {
        final JsonObject item;
        final long change;

        Stored(JsonObject item, long change) {
            this.item = item;
            this.change = change;
        }
    }

    /** Favorites by token, table and object id. */
    private final Map<String, Map<String, Map<String, Stored>>> favorites = new LinkedHashMap<>();
    private long changes = 0;

    FavoritesHandler(BackendServer server) {
        super(server);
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
        long since = parseVersion(query.get("version"));
        if (body != null && body.has("version") && !body.get("version").isJsonNull()) {
            since = parseVersion(body.get("version").getAsString());
        }
        Map<String, Object> answer;
        synchronized (this) {
            Map<String, Map<String, Stored>> own = favorites.computeIfAbsent(token, t -> new LinkedHashMap<>());
            JsonObject posted = body == null ? null : body.getAsJsonObject("favorites");
            if (posted != null) {
                for (Map.Entry<String, JsonElement> table : posted.entrySet()) {
                    Map<String, Stored> rows = own.computeIfAbsent(table.getKey(), t -> new LinkedHashMap<>());
                    for (JsonElement element : table.getValue().getAsJsonArray()) {
                        JsonObject item = element.getAsJsonObject();
                        String objectId = item.get("object_id").getAsString();
                        Stored previous = rows.get(objectId);
                        if (previous == null || timestamp(item).compareTo(timestamp(previous.item)) >= 0) {
                            rows.put(objectId, new Stored(item, ++changes));
                        }
                    }
                }
            }
            Map<String, List<JsonObject>> changed = new LinkedHashMap<>();
            for (Map.Entry<String, Map<String, Stored>> table : own.entrySet()) {
                List<JsonObject> items = new ArrayList<>();
                for (Stored stored : table.getValue().values()) {
                    if (stored.change > since) {
                        items.add(stored.item);
                    }
                }
                changed.put(table.getKey(), items);
            }
            answer = new LinkedHashMap<>();
            answer.put("version", String.valueOf(changes));
            answer.put("favorites", changed);
        }
        sendJson(exchange, 200, answer);
    }

    private static String timestamp(JsonObject item) {
        JsonElement value = item.get("timestamp");
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static long parseVersion(String version) {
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
