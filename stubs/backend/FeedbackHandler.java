/*
 * Stand-in for the event backend (stubs/backend): the sync of the attendee's feedback answers.
 *   POST /v1/feedback?token=T[&version=V]   body {"feedback":[{"object_id","type","question_set_id","question_id","timestamp","values":[..]}]}
 *        keeps the posted answers of the attendee with token T (one per object, type, question set
 *        and question; a later timestamp wins) and answers {"version":N,"feedback":[...]} with the
 *        attendee's answers changed after version V (all of them without one); 401 without a token,
 *        400 for a body that is no JSON.
 * Registered in BackendServer.start under CONTEXT.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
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

class FeedbackHandler extends Handler {

    static final String CONTEXT = "/v1/feedback";

    private static final Gson GSON = new Gson();

    private static final class Stored {
        final JsonObject answer;
        final long change;

        Stored(JsonObject answer, long change) {
            this.answer = answer;
            this.change = change;
        }
    }

    /** Answers by token and answer key. */
    private final Map<String, Map<String, Stored>> answers = new LinkedHashMap<>();
    private long changes = 0;

    FeedbackHandler(BackendServer server) {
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
        Map<String, Object> answer = new LinkedHashMap<>();
        synchronized (this) {
            Map<String, Stored> own = answers.computeIfAbsent(token, t -> new LinkedHashMap<>());
            JsonArray posted = body == null || !body.has("feedback") ? new JsonArray() : body.getAsJsonArray("feedback");
            for (JsonElement element : posted) {
                JsonObject item = element.getAsJsonObject();
                String key = text(item, "object_id") + "/" + text(item, "type") + "/"
                        + text(item, "question_set_id") + "/" + text(item, "question_id");
                Stored previous = own.get(key);
                if (previous == null || text(item, "timestamp").compareTo(text(previous.answer, "timestamp")) >= 0) {
                    own.put(key, new Stored(item, ++changes));
                }
            }
            List<JsonObject> changed = new ArrayList<>();
            for (Stored stored : own.values()) {
                if (stored.change > since) {
                    changed.add(stored.answer);
                }
            }
            answer.put("version", String.valueOf(changes));
            answer.put("feedback", changed);
        }
        sendJson(exchange, 200, answer);
    }

    private static String text(JsonObject item, String name) {
        JsonElement value = item.get(name);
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
