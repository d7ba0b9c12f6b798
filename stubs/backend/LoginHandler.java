/*
 * Stand-in for the event backend (stubs/backend): the logins that the app's login screen calls,
 * the passwordless one (app.api.MagicLinkApi, the recaptcha page of AuthConfig) and the one with a
 * user name and password (FormSubmitter, then TokenVerifier).
 *   POST /v4/public/attendees/magic-link   {"event_code":E,"email":A}, header g-recaptcha-response
 *        204 when a login link is sent to A, an attendee of event E; 400 without E or A; 404 for
 *        another event or an address that is no attendee's; 429 once A has asked FREE_REQUESTS
 *        times without a token that this server handed out (the app then shows the challenge).
 *   GET  /recaptcha                         the challenge page; its link goes to
 *        /recaptcha?token=T with a fresh one-time token T, which the app's web view takes and
 *        sends again with the request.
 *   POST /v1/login                          multipart form fields username (an attendee's email) and
 *        password: 200 {"token":T,"refresh_token":R} with a fresh token pair when the password is
 *        that attendee's; 401 for another password or an attendee without one; 400 without both.
 *   GET  /v1/token/verify?token=T           204 for a token this server handed out, else 401.
 *   GET  /outbox?email=A                    the login links sent to A, one a line: each the app's
 *        route /magic-link?token=T&refresh=R with a fresh token pair (what the e-mail would carry).
 * Registered in BackendServer.start: LoginHandler.register(http, data.appId, the attendees' emails,
 * the passwords of the attendees that have one)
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
    public static final String LOGIN = "/v1/login";
    public static final String VERIFY = "/v1/token/verify";
    public static final String OUTBOX = "/outbox";

    /** Requests an address may make without a token before it is challenged. */
    static final int FREE_REQUESTS = 2;

    private final String eventCode;
    private final Set<String> attendeeEmails = new HashSet<>();
    private final Map<String, Integer> requestsWithoutToken = new HashMap<>();
    private final Set<String> issuedTokens = new HashSet<>();
    private final List<String> sentLinks = new ArrayList<>();
    /** Passwords by attendee email (lower case). */
    private final Map<String, String> passwords = new HashMap<>();
    /** Session tokens handed out by the password login. */
    private final Set<String> sessionTokens = new HashSet<>();
    /** Login links by attendee email (lower case), in the order sent. */
    private final Map<String, List<String>> outbox = new HashMap<>();

    public LoginHandler(String eventCode, Collection<String> attendeeEmails, Map<String, String> passwords) {
        this.eventCode = eventCode;
        for (String email : attendeeEmails) {
            if (email != null) {
                this.attendeeEmails.add(email.trim().toLowerCase(Locale.ROOT));
            }
        }
        passwords.forEach((email, password) -> {
            if (email != null && password != null) {
                this.passwords.put(email.trim().toLowerCase(Locale.ROOT), password);
            }
        });
    }

    /**
     * Serves the login paths of the server with one handler, so the tokens it hands out count;
     * passwords (by email) are those of the attendees who log in with one.
     */
    public static LoginHandler register(HttpServer http, String eventCode, Collection<String> attendeeEmails,
                                        Map<String, String> passwords) {
        LoginHandler handler = new LoginHandler(eventCode, attendeeEmails, passwords);
        http.createContext(MAGIC_LINK, handler);
        http.createContext(RECAPTCHA, handler);
        http.createContext(LOGIN, handler);
        http.createContext(VERIFY, handler);
        http.createContext(OUTBOX, handler);
        AccountsHandler.register(http, handler);
        return handler;
    }

    /**
     * Adds an attendee account that logs in with the password (the create account form's).
     *
     * @return a session token of the new account, null when the address has an account already
     */
    synchronized String addAccount(String email, String password) {
        String address = email.trim().toLowerCase(Locale.ROOT);
        if (attendeeEmails.contains(address) || passwords.containsKey(address)) {
            return null;
        }
        attendeeEmails.add(address);
        passwords.put(address, password);
        return openSession();
    }

    /** @return the token of a new session, one the server knows from now on */
    synchronized String openSession() {
        String token = UUID.randomUUID().toString();
        sessionTokens.add(token);
        return token;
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
            } else if (context.equals(LOGIN) && method.equals("POST")) {
                login(exchange);
            } else if (context.equals(VERIFY)) {
                String token = queryParameter(exchange.getRequestURI().getRawQuery(), "token");
                boolean known;
                synchronized (this) {
                    known = token != null && sessionTokens.contains(token);
                }
                send(exchange, known ? 204 : 401, "text/plain", known ? "" : "Unknown token");
            } else if (context.equals(OUTBOX) && method.equals("GET")) {
                String email = queryParameter(exchange.getRequestURI().getRawQuery(), "email");
                List<String> links;
                synchronized (this) {
                    links = new ArrayList<>(outbox.getOrDefault(email == null ? "" : email.trim().toLowerCase(Locale.ROOT), List.of()));
                }
                send(exchange, 200, "text/plain; charset=utf-8", String.join("\n", links));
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
            String linkToken = UUID.randomUUID().toString();
            sessionTokens.add(linkToken);
            outbox.computeIfAbsent(email, key -> new ArrayList<>())
                    .add("/magic-link?token=" + linkToken + "&refresh=" + UUID.randomUUID());
        }
        send(exchange, 204, "text/plain", "");
    }

    private void login(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = formFields(contentType, body);
        String username = form.get("username");
        String password = form.get("password");
        if (username == null || username.trim().isEmpty() || password == null || password.isEmpty()) {
            send(exchange, 400, "text/plain", "username and password are required");
            return;
        }
        String expected = passwords.get(username.trim().toLowerCase(Locale.ROOT));
        if (expected == null || !expected.equals(password)) {
            send(exchange, 401, "text/plain", "Wrong user name or password");
            return;
        }
        String token = UUID.randomUUID().toString();
        synchronized (this) {
            sessionTokens.add(token);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        answer.addProperty("refresh_token", UUID.randomUUID().toString());
        LoginGrants.addTo(answer, username);
        send(exchange, 200, "application/json; charset=utf-8", answer.toString());
    }

    /** The fields of a multipart/form-data body (its boundary from the content type). */
    static Map<String, String> formFields(String contentType, String body) {
        Map<String, String> fields = new HashMap<>();
        String marker = "boundary=";
        int at = contentType == null ? -1 : contentType.indexOf(marker);
        if (at < 0) {
            return fields;
        }
        String boundary = "--" + contentType.substring(at + marker.length()).split(";")[0].trim();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find() || name.start() > split) {
                continue;
            }
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            fields.put(name.group(1), value);
        }
        return fields;
    }

    private static String queryParameter(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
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

    /** Sends the text as the answer; an empty text sends no body. */
    static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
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
