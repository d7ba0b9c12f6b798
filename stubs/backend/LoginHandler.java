/*
 * Stand-in for the event backend (stubs/backend): the passwordless login that the app's login
 * screen calls (app.api.MagicLinkApi, the recaptcha page of AuthConfig).
 *   POST /v4/public/attendees/magic-link   {"event_code":E,"email":A}, header g-recaptcha-response
 *        204 when a login link is sent to A, an attendee of event E; 400 without E or A; 404 for
 *        another event or an address that is no attendee's; 429 once A has asked FREE_REQUESTS
 *        times without a token that this server handed out (the app then shows the challenge).
 *   GET  /recaptcha                         the challenge page; its link goes to
 *        /recaptcha?token=T with a fresh one-time token T, which the app's web view takes and
 *        sends again with the request.
 * Registered in BackendServer.start: LoginHandler.register(http, data.appId, the attendees' emails)
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class LoginHandler implements HttpHandler {

    public static final String MAGIC_LINK = "/v4/public/attendees/magic-link";
    public static final String RECAPTCHA = "/recaptcha";

    /** Requests an address may make without a token before it is challenged. */
    static final int FREE_REQUESTS = 2;

    private final String eventCode;
    private final Set<String> attendeeEmails = new HashSet<>();
    private final Map<String, Integer> requestsWithoutToken = new HashMap<>();
    private final Set<String> issuedTokens = new HashSet<>();
    private final List<String> sentLinks = new ArrayList<>();

    public LoginHandler(String eventCode, Collection<String> attendeeEmails) {
        this.eventCode = eventCode;
        for (String email : attendeeEmails) {
            if (email != null) {
                this.attendeeEmails.add(email.trim().toLowerCase(Locale.ROOT));
            }
        }
    }

    /** Serves both login paths of the server with one handler, so the tokens it hands out count. */
    public static LoginHandler register(HttpServer http, String eventCode, Collection<String> attendeeEmails) {
        LoginHandler handler = new LoginHandler(eventCode, attendeeEmails);
        http.createContext(MAGIC_LINK, handler);
        http.createContext(RECAPTCHA, handler);
        return handler;
    }

    /** @return the addresses that a login link was sent to, in order */
    public synchronized List<String> getSentLinks() {
        return new ArrayList<>(sentLinks);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String context = exchange.getHttpContext().getPath();
            String method = exchange.getRequestMethod();
            if (context.equals(MAGIC_LINK) && method.equals("POST")) {
                requestMagicLink(exchange);
            } else if (context.equals(RECAPTCHA) && method.equals("GET")) {
                recaptchaPage(exchange);
            } else {
                send(exchange, 405, "text/plain", "");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private void requestMagicLink(HttpExchange exchange) throws IOException {
        JsonElement body;
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            body = JsonParser.parseReader(reader);
        } catch (RuntimeException e) {
            body = null;
        }
        String event = field(body, "event_code");
        String email = field(body, "email");
        if (event == null || email == null) {
            send(exchange, 400, "text/plain", "event_code and email are required");
            return;
        }
        email = email.trim().toLowerCase(Locale.ROOT);
        if (!event.equals(eventCode) || !attendeeEmails.contains(email)) {
            send(exchange, 404, "text/plain", "No attendee " + email + " at " + event);
            return;
        }
        String token = exchange.getRequestHeaders().getFirst("g-recaptcha-response");
        synchronized (this) {
            if (token != null && issuedTokens.remove(token)) {
                // A solved challenge opens the address again.
                requestsWithoutToken.remove(email);
            } else {
                int count = requestsWithoutToken.getOrDefault(email, 0);
                if (count >= FREE_REQUESTS) {
                    send(exchange, 429, "text/plain", "Too many requests for " + email);
                    return;
                }
                requestsWithoutToken.put(email, count + 1);
            }
            sentLinks.add(email);
        }
        send(exchange, 204, "text/plain", "");
    }

    private void recaptchaPage(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null && query.contains("token=")) {
            send(exchange, 200, "text/html; charset=utf-8", "<html><body><p>Verified.</p></body></html>");
            return;
        }
        String token = UUID.randomUUID().toString();
        synchronized (this) {
            issuedTokens.add(token);
        }
        send(exchange, 200, "text/html; charset=utf-8",
                "<html><body><p>Confirm that you are a person.</p>"
                        + "<a id=\"verify\" href=\"" + RECAPTCHA + "?token=" + token + "\">I am not a robot</a>"
                        + "</body></html>");
    }

    private static String field(JsonElement body, String name) {
        if (body == null || !body.isJsonObject()) {
            return null;
        }
        JsonObject object = body.getAsJsonObject();
        JsonElement value = object.get(name);
        if (value == null || !value.isJsonPrimitive()) {
            return null;
        }
        String text = value.getAsString();
        return text.trim().isEmpty() ? null : text;
    }

    private static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
