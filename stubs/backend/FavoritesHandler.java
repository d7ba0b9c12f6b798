/*
 * Stand-in for the event backend (stubs/backend): the sync of the attendee's favorites.
 *   POST /v1/favorites?token=T[&version=V]   body {"version":V|null,"favorites":{TABLE:[{"object_id","timestamp","value"}]}}
 *        keeps the posted favorites of the attendee with token T (a later timestamp wins) and
 *        answers {"version":N,"favorites":{TABLE:[...]}} with the attendee's favorites changed after
 *        version V (all of them without one); 401 without a token, 400 for a body that is no JSON.
 *   Tables are the app's lists: schedule_list, index_list, venue_list, attendee_list.
 * Registered in BackendServer.start under CONTEXT; see SyncHandler.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class FavoritesHandler extends SyncHandler {

    static final String CONTEXT = "/v1/favorites";

    /** Favorites by token, table and object id. */
    private final Map<String, Map<String, Map<String, Stored>>> favorites = new LinkedHashMap<>();

    FavoritesHandler(BackendServer server) {
        super(server);
    }

    @Override
    protected Map<String, Object> sync(String token, JsonObject body, long since) {
        if (body != null && body.has("version") && !body.get("version").isJsonNull()) {
            since = parseVersion(body.get("version").getAsString());
        }
        Map<String, Map<String, Stored>> own = favorites.computeIfAbsent(token, t -> new LinkedHashMap<>());
        JsonObject posted = body == null ? null : body.getAsJsonObject("favorites");
        if (posted != null) {
            for (Map.Entry<String, JsonElement> table : posted.entrySet()) {
                Map<String, Stored> rows = own.computeIfAbsent(table.getKey(), t -> new LinkedHashMap<>());
                for (JsonElement element : table.getValue().getAsJsonArray()) {
                    JsonObject item = element.getAsJsonObject();
                    String objectId = item.get("object_id").getAsString();
                    Stored previous = rows.get(objectId);
                    if (previous == null || text(item, "timestamp").compareTo(text(previous.item, "timestamp")) >= 0) {
                        rows.put(objectId, new Stored(item, nextChange()));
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
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("version", version());
        answer.put("favorites", changed);
        return answer;
    }
}
