/*
 * Stand-in for the event backend (stubs/backend): the conversational bot and its tokens.
 *   GET|POST /v1/bot/sso  {"token":T,"refresh":R}  a new token pair for the signed-in attendee; with
 *                         a refresh parameter (query or JSON body: {"refresh":R,"token":T}, as the
 *                         app's token refresh sends it) the same as /v1/bot/refresh
 *   POST /v1/bot/refresh?refresh=R&token=T         {"token":T2,"refresh":R2} for a refresh token it
 *                                                  gave out, else 401
 *   GET|POST /v1/bot/query?term=Q[&token=T]        body {"conversation_id":C|null,"context":{..}|null}
 *     {"meta":{"type","intent","query","conversation_id","context"},
 *      "data":{"text","additional_content":null,"session":[serials],"speaker":[serials]}}
 *     answers from event-data.json: the sessions and speakers whose text holds every word of the
 *     query ("compound", intent "search"), else a "simple" fallback; a token it did not give out
 *     is refused with 401. The conversation id is echoed, or a new one given.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class BotHandler extends Handler {

    static final String CONTEXT = "/v1/bot/";

    private static final Gson GSON = new Gson();

    /** Access tokens given out, and each refresh token with the access token it was given with. */
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();

    BotHandler(BackendServer server) {
        super(server);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String method = exchange.getRequestMethod();
        if (path.equals("sso")) {
            // The app's sign-in asks with a GET and its parameters in the query. Its token refresh
            // comes to the same path with the pair it holds: a refresh token sends it down the
            // refresh path; without one it is a sign-in.
            String refresh = param(query, readParams(exchange), "refresh");
            if (refresh != null && !refresh.isEmpty()) {
                refresh(exchange, refresh);
            } else {
                sendJson(exchange, 200, newTokens());
            }
        } else if (path.equals("refresh") && method.equals("POST")) {
            refresh(exchange, query.get("refresh"));
        } else if (path.equals("query")) {
            String token = query.get("token");
            if (token != null && !tokens.contains(token)) {
                sendJson(exchange, 401, error(401, "Unknown bot token"));
                return;
            }
            sendJson(exchange, 200, answer(query.get("term"), readBody(exchange)));
        } else {
            sendJson(exchange, 404, error(404, "Not found: " + method + " " + path));
        }
    }

    /** Swaps a refresh token it gave out for a new pair (the old access token stops working), else 401. */
    private void refresh(HttpExchange exchange, String refresh) throws IOException {
        String previous = refresh == null ? null : refreshTokens.remove(refresh);
        if (previous == null) {
            sendJson(exchange, 401, error(401, "Unknown refresh token"));
            return;
        }
        tokens.remove(previous);
        sendJson(exchange, 200, newTokens());
    }

    /** The request body's fields, sent as a JSON object or as form fields. */
    private static JsonObject readParams(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        JsonObject params = new JsonObject();
        if (text.startsWith("{")) {
            try {
                return GSON.fromJson(text, JsonObject.class);
            } catch (RuntimeException notJson) {
                return params;
            }
        }
        for (Map.Entry<String, String> field : query(text).entrySet()) {
            params.addProperty(field.getKey(), field.getValue());
        }
        return params;
    }

    /** A request parameter from the query, else from the body. */
    private static String param(Map<String, String> query, JsonObject body, String name) {
        String value = query.get(name);
        if (value == null) {
            JsonElement element = body.get(name);
            value = element == null || element.isJsonNull() ? null : element.getAsString();
        }
        return value;
    }

    private Map<String, Object> newTokens() {
        String token = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        tokens.add(token);
        refreshTokens.put(refresh, token);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("token", token);
        body.put("refresh", refresh);
        return body;
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonObject body = GSON.fromJson(reader, JsonObject.class);
            return body == null ? new JsonObject() : body;
        }
    }

    private Map<String, Object> answer(String term, JsonObject request) {
        String text = term == null ? "" : term.trim();
        String[] words = text.toLowerCase(Locale.ROOT).split("\\s+");
        List<Long> sessions = new ArrayList<>();
        List<Long> speakers = new ArrayList<>();
        if (!text.isEmpty()) {
            for (EventData.Session session : server.getData().sessions) {
                if (matches(words, session.name, session.subtitle, session.description)) {
                    sessions.add(session.serial);
                }
            }
            for (EventData.Speaker speaker : server.getData().speakers) {
                if (matches(words, speaker.name, speaker.title, speaker.company)) {
                    speakers.add(speaker.serial);
                }
            }
        }
        boolean found = !sessions.isEmpty() || !speakers.isEmpty();

        JsonElement conversation = request.get("conversation_id");
        String conversationId = conversation == null || conversation.isJsonNull()
                ? UUID.randomUUID().toString() : conversation.getAsString();
        Map<String, Object> context = new LinkedHashMap<>();
        context.put("last_query", text);

        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("type", found ? "compound" : "simple");
        meta.put("intent", found ? "search" : "fallback");
        meta.put("query", text);
        meta.put("conversation_id", conversationId);
        meta.put("context", context);

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("text", found
                ? "Here is what I found for \"" + text + "\"."
                : "Sorry, I found nothing for \"" + text + "\". Try a session or speaker name.");
        data.put("additional_content", null);
        data.put("session", sessions);
        data.put("speaker", speakers);

        Map<String, Object> body = new LinkedHashMap<>();
        body.put("meta", meta);
        body.put("data", data);
        return body;
    }

    private static boolean matches(String[] words, String... fields) {
        StringBuilder all = new StringBuilder();
        for (String field : fields) {
            if (field != null) {
                all.append(field.toLowerCase(Locale.ROOT)).append(' ');
            }
        }
        for (String word : words) {
            if (!all.toString().contains(word)) {
                return false;
            }
        }
        return true;
    }
}
