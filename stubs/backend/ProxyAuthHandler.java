/*
 * Stand-in for the event backend (stubs/backend): the attendee proxy's auth method, which the
 * single sign-on logins call (com.pritelor.proxy.auth.ProxyAttendeeApi.performLogin) once the
 * sign-on page (a service not rebuilt here) has redirected with its token.
 *   POST /auth/{event_code}  {"username":U,"password":T,"sso_prefix":P}
 *        (the proxy's base URL, CONFIG_proxy_base_url, is this server; an event code left out
 *        is this event's, as the served settings name none)
 *        200 {"sso_id":"P:U","sso_token":S} with a fresh token S: the proxy's account of the
 *        sign-on (P, the app's prefix; U, what the app derived from the sign-on token T);
 *        400 without U, T or P; 404 for another event.
 * Registered in BackendServer.start: ProxyAuthHandler.register(http, server)
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class ProxyAuthHandler extends Handler {

    public static final String AUTH = "/auth/";

    private static final Gson GSON = new Gson();

    ProxyAuthHandler(BackendServer server) {
        super(server);
    }

    public static ProxyAuthHandler register(HttpServer http, BackendServer server) {
        ProxyAuthHandler handler = new ProxyAuthHandler(server);
        http.createContext(AUTH, handler);
        return handler;
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            sendJson(exchange, 405, error(405, exchange.getRequestMethod() + " " + AUTH + path));
            return;
        }
        if (!path.isEmpty() && !path.equals(server.getData().appId)) {
            sendJson(exchange, 404, error(404, "Unknown event " + path));
            return;
        }
        JsonObject body;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            body = GSON.fromJson(reader, JsonObject.class);
        } catch (RuntimeException e) {
            body = null;
        }
        String username = field(body, "username");
        String password = field(body, "password");
        String prefix = field(body, "sso_prefix");
        if (username == null || password == null || prefix == null) {
            sendJson(exchange, 400, error(400, "username, password and sso_prefix are required"));
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("sso_id", prefix + ":" + username);
        answer.put("sso_token", UUID.randomUUID().toString());
        AccountVerifyHandler.signedOn((String) answer.get("sso_id"), (String) answer.get("sso_token"));
        ProxySignOnAttendees.signedOn((String) answer.get("sso_id"), password);
        sendJson(exchange, 200, answer);
    }

    private static String field(JsonObject body, String name) {
        JsonElement value = body == null ? null : body.get(name);
        if (value == null || !value.isJsonPrimitive() || value.getAsString().trim().isEmpty()) {
            return null;
        }
        return value.getAsString();
    }
}
