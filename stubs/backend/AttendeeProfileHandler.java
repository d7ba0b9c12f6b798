/*
 * Stand-in for the event backend (stubs/backend): the attendee's own profile changes, which the
 * attendee's edit form saves (com.selbero.azimov.services.AttendeeManager.sendProfileUpdate).
 *   GET or POST /v1/profile   query or form fields token (the attendee's), updates ({"data":{"first_name":..,
 *        "last_name":..},"categories":..}), auth_token (an external login's) and, to be given the
 *        changes, changelist=1: keeps the profile data of the attendee of the token and answers
 *        {"changelist":""} (base64 of the attendee database's changes: none, the database is served
 *        from EventData); 401 without a token, 400 without updates.
 * Registered in BackendServer.start: AttendeeProfileHandler.register(http, server).
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AttendeeProfileHandler extends Handler {

    public static final String CONTEXT = "/v1/profile";

    /** The profile data saved, by token. */
    private static final Map<String, JsonObject> SAVED = new ConcurrentHashMap<>();

    /** The profile data of the last save. */
    private static volatile JsonObject last;

    AttendeeProfileHandler(BackendServer server) {
        super(server);
    }

    public static AttendeeProfileHandler register(HttpServer http, BackendServer server) {
        AttendeeProfileHandler handler = new AttendeeProfileHandler(server);
        http.createContext(CONTEXT, handler);
        return handler;
    }

    /** The profile data (first_name, last_name, ...) of the attendee who saved last, or null. */
    public static JsonObject lastSaved() {
        return last;
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (!path.isEmpty() && !path.equals("/")) {
            sendJson(exchange, 404, error(404, "No " + CONTEXT + path));
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new LinkedHashMap<>(query);
        form.putAll(LoginHandler.formFields(exchange.getRequestHeaders().getFirst("Content-Type"), body));
        String token = form.get("token");
        String updates = form.get("updates");
        if (token == null || token.isEmpty()) {
            sendJson(exchange, 401, error(401, "Missing token"));
            return;
        }
        if (updates == null || updates.isEmpty()) {
            sendJson(exchange, 400, error(400, "updates are required"));
            return;
        }
        JsonObject data = JsonParser.parseString(updates).getAsJsonObject().getAsJsonObject("data");
        JsonObject profile = SAVED.computeIfAbsent(token, t -> new JsonObject());
        if (data != null) {
            data.entrySet().forEach(field -> profile.add(field.getKey(), field.getValue()));
        }
        last = profile;
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("changelist", "");
        sendJson(exchange, 200, answer);
    }
}
