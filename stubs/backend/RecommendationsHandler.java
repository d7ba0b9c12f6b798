/*
 * Stand-in for the event backend (stubs/backend): the recommendations (matches) of the attendee
 * (app.recommendations.api.MatchSuggestFilter through ApiType.matches).
 *   POST /v1/matches   parameters, form-encoded, multipart or as a JSON object:
 *          filters      the object types wanted (a JSON array or comma list of "session",
 *                       "attendee"; short codes "e" (or "s") and "a" are read too); all of them when absent
 *          criteria     the serials not to recommend (a JSON array or comma list)
 *          attendee     the serial or email of the attendee asking (also sso_id); optional
 *          short_codes  1: the types are answered by their short codes ("e" session, "a"), as the app sends
 *        answers a JSON array of {"serial","type","match":{"type","phrase","serials":[...]}}:
 *        - each session that shares a category with another session, matched by "category" with
 *          the serials of those sessions;
 *        - each attendee who works at the same company as another attendee, matched by "company"
 *          with their serials; the attendee asking is never recommended to themself.
 *          A speaker of the same company counts as well (by the speaker's serial).
 *        Entries whose serial is in criteria are left out.
 * Registered in BackendServer.start.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class RecommendationsHandler extends Handler {

    static final String CONTEXT = "/v1/matches";

    RecommendationsHandler(BackendServer server) {
        super(server);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (!path.isEmpty() && !path.equals("/")) {
            sendJson(exchange, 404, error(404, "Not found: " + CONTEXT + path));
            return;
        }
        if (!exchange.getRequestMethod().equals("POST")) {
            sendJson(exchange, 405, error(405, exchange.getRequestMethod() + " " + CONTEXT));
            return;
        }
        Map<String, String> params = new LinkedHashMap<>(query);
        params.putAll(body(exchange));
        Set<String> types = types(list(params.get("filters")));
        Set<String> blocked = new LinkedHashSet<>(list(params.get("criteria")));
        String asking = params.containsKey("attendee") ? params.get("attendee") : params.get("sso_id");
        boolean shortCodes = "1".equals(params.get("short_codes"));
        EventData data = server.getData();
        JsonArray result = new JsonArray();
        if (types.contains("session")) {
            for (EventData.Session session : data.sessions) {
                List<String> sharing = new ArrayList<>();
                for (EventData.Session other : data.sessions) {
                    if (other.serial != session.serial && shareCategory(session, other)) {
                        sharing.add(String.valueOf(other.serial));
                    }
                }
                add(result, blocked, String.valueOf(session.serial), shortCodes ? "e" : "session", "category",
                        "Shares a topic with " + sharing.size() + (sharing.size() == 1 ? " session" : " sessions"), sharing);
            }
        }
        if (types.contains("attendee")) {
            EventData.Attendee me = attendee(asking);
            for (EventData.Attendee attendee : data.attendees) {
                if (me != null && attendee.serial == me.serial) {
                    continue;
                }
                List<String> colleagues = new ArrayList<>();
                for (EventData.Attendee other : data.attendees) {
                    if (other.serial != attendee.serial && attendee.company != null
                            && attendee.company.equalsIgnoreCase(other.company)) {
                        colleagues.add(String.valueOf(other.serial));
                    }
                }
                for (EventData.Speaker speaker : data.speakers) {
                    if (attendee.company != null && attendee.company.equalsIgnoreCase(speaker.company)) {
                        colleagues.add(String.valueOf(speaker.serial));
                    }
                }
                add(result, blocked, String.valueOf(attendee.serial), shortCodes ? "a" : "attendee", "company",
                        "Works at " + attendee.company, colleagues);
            }
        }
        sendJson(exchange, 200, result);
    }

    private static void add(JsonArray result, Set<String> blocked, String serial, String type,
                            String matchType, String phrase, List<String> serials) {
        if (serials.isEmpty() || blocked.contains(serial)) {
            return;
        }
        JsonObject match = new JsonObject();
        match.addProperty("type", matchType);
        match.addProperty("phrase", phrase);
        JsonArray matchSerials = new JsonArray();
        serials.forEach(matchSerials::add);
        match.add("serials", matchSerials);
        JsonObject item = new JsonObject();
        item.addProperty("serial", serial);
        item.addProperty("type", type);
        item.add("match", match);
        result.add(item);
    }

    private static boolean shareCategory(EventData.Session one, EventData.Session other) {
        for (Long category : one.categories) {
            if (other.categories.contains(category)) {
                return true;
            }
        }
        return false;
    }

    private EventData.Attendee attendee(String idOrEmail) {
        if (idOrEmail == null || idOrEmail.isEmpty()) {
            return null;
        }
        for (EventData.Attendee attendee : server.getData().attendees) {
            if (idOrEmail.equals(String.valueOf(attendee.serial)) || idOrEmail.equalsIgnoreCase(attendee.email)) {
                return attendee;
            }
        }
        return null;
    }

    /** The wanted types by their full names; every type when none is named. */
    private static Set<String> types(List<String> filters) {
        Set<String> types = new LinkedHashSet<>();
        for (String filter : filters) {
            if (filter.equals("s") || filter.equals("e") || filter.equals("session")) {
                types.add("session");
            } else if (filter.equals("a") || filter.equals("attendee")) {
                types.add("attendee");
            }
        }
        if (filters.isEmpty()) {
            types.add("session");
            types.add("attendee");
        }
        return types;
    }

    /** A parameter's values: a JSON array, else a comma list; empty when absent. */
    static List<String> list(String value) {
        List<String> values = new ArrayList<>();
        if (value == null || value.trim().isEmpty()) {
            return values;
        }
        String text = value.trim();
        if (text.startsWith("[")) {
            for (JsonElement element : JsonParser.parseString(text).getAsJsonArray()) {
                values.add(element.getAsString());
            }
        } else {
            for (String part : text.split(",")) {
                if (!part.trim().isEmpty()) {
                    values.add(part.trim());
                }
            }
        }
        return values;
    }

    /** The body's parameters, from a JSON object, a multipart form (as the app sends) or a form-encoded body. */
    private static Map<String, String> body(HttpExchange exchange) throws IOException {
        String text;
        try (InputStream in = exchange.getRequestBody()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        Map<String, String> params = new LinkedHashMap<>();
        if (text.startsWith("{")) {
            JsonObject object = new Gson().fromJson(text, JsonObject.class);
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                JsonElement element = entry.getValue();
                params.put(entry.getKey(), element.isJsonPrimitive() ? element.getAsString() : element.toString());
            }
        } else if (text.startsWith("--")) {
            params.putAll(LoginHandler.formFields(exchange.getRequestHeaders().getFirst("Content-Type"), text));
        } else if (!text.isEmpty()) {
            params.putAll(query(text));
        }
        return params;
    }
}
