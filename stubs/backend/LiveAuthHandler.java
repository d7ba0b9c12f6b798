/*
 * Stand-in for the event backend (stubs/backend): the refresh of the attendee's session, which the
 * app's HTTP clients call when a request is answered 401 (app.network.auth.AuthRefreshInterceptor).
 *   POST /v1/live/authenticate/  {"token":T,"refresh":R}
 *        200 {"token":T2,"refresh":R2,"expires_in":3600}: a fresh pair for the session; each
 *        refresh token is swapped once, so a refresh token already swapped gets 401; 400 without
 *        T or R or for a body that is no JSON.
 * Registered in BackendServer.start under CONTEXT.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class LiveAuthHandler extends Handler {

    static final String CONTEXT = "/v1/live/authenticate";

    private static final Gson GSON = new Gson();
    static final long EXPIRES_IN_SECONDS = 3600;

    /** Refresh tokens already swapped for a new pair. */
    private final Set<String> spent = ConcurrentHashMap.newKeySet();

    LiveAuthHandler(BackendServer server) {
        super(server);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            sendJson(exchange, 404, error(404, "Not found: " + exchange.getRequestMethod() + " " + CONTEXT + path));
            return;
        }
        JsonObject body;
        try {
            body = GSON.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        } catch (RuntimeException notJson) {
            body = null;
        }
        String token = text(body, "token");
        String refresh = text(body, "refresh");
        if (token == null || refresh == null) {
            sendJson(exchange, 400, error(400, "token and refresh are required"));
            return;
        }
        if (!spent.add(refresh)) {
            sendJson(exchange, 401, error(401, "Refresh token already used"));
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("token", UUID.randomUUID().toString());
        answer.put("refresh", UUID.randomUUID().toString());
        answer.put("expires_in", EXPIRES_IN_SECONDS);
        sendJson(exchange, 200, answer);
    }

    private static String text(JsonObject body, String name) {
        JsonElement element = body == null ? null : body.get(name);
        String value = element == null || element.isJsonNull() ? null : element.getAsString();
        return value == null || value.isEmpty() ? null : value;
    }
}
