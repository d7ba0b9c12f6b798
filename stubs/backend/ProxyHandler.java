/*
 * Stand-in for the event backend (stubs/backend): the attendee proxy's meetings, registrations
 * and contact requests (app.proxy.api.ProxyApi, proxy.contactme.ProxyContactMeApi).
 *   GET  /v1/meetings/{event_code}?sso_id=S&sso_token=T
 *        {"msg":"OK","data":{"meetings":[...]},"error_code":0}: the meetings of meetings.json
 *        that attendee S (serial or email) organises or takes part in, with location, organizer
 *        and participants filled in from event-data.json; 401 without S or T, 404 for another
 *        event or an unknown attendee.
 *   POST /v1/contact_me/{event_code}  {"sso_id","sso_token","data":{"object_id","subtype","interest":{"message"}}}
 *        keeps the request and answers {"status":"Success"}; {"status":"Failed"} with 401 without
 *        credentials, 400 without an object id, 404 for another event.
 *   GET  /v1/contact_me/{event_code}?sso_id=S   {"requests":[...]}: the requests that S has sent.
 *   POST /v1/registrations/{event_code}/{register|cancel}  {"sso_id","sso_token","data":{"object_id","type","subtype"}}
 *        registers attendee S for the session whose serial is object_id, or cancels it; answers
 *        {"msg":"OK","error_code":null,"data":{"object_id","status","type","subtype","timestamp"}}
 *        with status "Registered" or "Cancelled"; 401 without credentials, 404 for another event,
 *        an unknown attendee or session, 400 without an object id or for another action.
 *   GET  /v1/registrations/{event_code}?sso_id=S&sso_token=T
 *        {"msg":"OK","error_code":null,"data":{"registrations":[...]}}: the active (registered)
 *        registrations of S, in the order made.
 * Registered in BackendServer.start: ProxyHandler.register(http, server)
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProxyHandler extends Handler {

    public static final String MEETINGS = "/v1/meetings/";
    public static final String CONTACT_ME = "/v1/contact_me/";
    public static final String REGISTRATIONS = "/v1/registrations/";

    /** The made-up meetings, relative to the project's folder; -Dbackend.meetings moves it. */
    public static final String DEFAULT_MEETINGS = "stubs/backend/meetings.json";

    private static final Gson GSON = new Gson();

    private final JsonArray meetings;
    /** Contact requests by the sender's sso id, in the order sent. */
    private final Map<String, List<JsonObject>> contactRequests = new LinkedHashMap<>();
    /** Registrations by attendee serial, then by session serial, in the order made. */
    private final Map<Long, Map<String, JsonObject>> registrations = new LinkedHashMap<>();

    ProxyHandler(BackendServer server, Path meetingsFile) throws IOException {
        super(server);
        try (Reader reader = Files.newBufferedReader(meetingsFile, StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            meetings = root == null || !root.has("meetings") ? new JsonArray() : root.getAsJsonArray("meetings");
        }
    }

    public static ProxyHandler register(HttpServer http, BackendServer server) throws IOException {
        ProxyHandler handler = new ProxyHandler(server, Paths.get(System.getProperty("backend.meetings", DEFAULT_MEETINGS)));
        http.createContext(MEETINGS, handler);
        http.createContext(CONTACT_ME, handler);
        http.createContext(REGISTRATIONS, handler);
        return handler;
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String context = exchange.getHttpContext().getPath();
        String method = exchange.getRequestMethod();
        if (context.equals(REGISTRATIONS)) {
            registrations(exchange, method, path, query);
        } else if (!path.equals(server.getData().appId)) {
            sendJson(exchange, 404, context.equals(MEETINGS) ? meetingsError(404, "Unknown event " + path) : contactMeStatus("Failed"));
        } else if (context.equals(MEETINGS) && method.equals("GET")) {
            meetings(exchange, query.get("sso_id"), query.get("sso_token"));
        } else if (context.equals(CONTACT_ME) && method.equals("POST")) {
            JsonObject body;
            try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                body = GSON.fromJson(reader, JsonObject.class);
            }
            contactMe(exchange, body);
        } else if (context.equals(CONTACT_ME) && method.equals("GET")) {
            Map<String, Object> body = new LinkedHashMap<>();
            synchronized (contactRequests) {
                body.put("requests", new ArrayList<>(contactRequests.getOrDefault(String.valueOf(query.get("sso_id")), List.of())));
            }
            sendJson(exchange, 200, body);
        } else {
            sendJson(exchange, 405, error(405, method + " " + context + path));
        }
    }

    private void meetings(HttpExchange exchange, String ssoId, String ssoToken) throws IOException {
        if (isBlank(ssoId) || isBlank(ssoToken)) {
            sendJson(exchange, 401, meetingsError(401, "sso_id and sso_token are required"));
            return;
        }
        EventData.Attendee attendee = attendee(ssoId);
        if (attendee == null) {
            sendJson(exchange, 404, meetingsError(404, "No attendee " + ssoId));
            return;
        }
        JsonArray result = new JsonArray();
        for (JsonElement element : meetings) {
            JsonObject meeting = element.getAsJsonObject();
            boolean organizes = meeting.has("organizer") && meeting.get("organizer").getAsLong() == attendee.serial;
            boolean takesPart = false;
            JsonArray participants = meeting.has("participants") ? meeting.getAsJsonArray("participants") : new JsonArray();
            for (JsonElement participant : participants) {
                takesPart |= participant.getAsLong() == attendee.serial;
            }
            if (organizes || takesPart) {
                result.add(expand(meeting));
            }
        }
        JsonObject data = new JsonObject();
        data.add("meetings", result);
        JsonObject body = new JsonObject();
        body.addProperty("msg", "OK");
        body.add("data", data);
        body.addProperty("error_code", 0);
        sendJson(exchange, 200, body);
    }

    /** The meeting as the proxy sends it: venue and attendee serials replaced by their objects. */
    private JsonObject expand(JsonObject meeting) {
        JsonObject out = meeting.deepCopy();
        if (meeting.has("location")) {
            long venueSerial = meeting.get("location").getAsLong();
            out.remove("location");
            for (EventData.Venue venue : server.getData().venues) {
                if (venue.serial == venueSerial) {
                    JsonObject location = new JsonObject();
                    location.addProperty("id", String.valueOf(venue.serial));
                    location.addProperty("name", venue.name);
                    out.add("location", location);
                }
            }
        }
        if (meeting.has("organizer")) {
            out.add("organizer", person(meeting.get("organizer").getAsLong()));
        }
        if (meeting.has("participants")) {
            JsonArray people = new JsonArray();
            for (JsonElement participant : meeting.getAsJsonArray("participants")) {
                JsonObject person = person(participant.getAsLong());
                if (person != null) {
                    people.add(person);
                }
            }
            out.add("participants", people);
        }
        return out;
    }

    private JsonObject person(long serial) {
        for (EventData.Attendee attendee : server.getData().attendees) {
            if (attendee.serial == serial) {
                JsonObject person = new JsonObject();
                person.addProperty("id", String.valueOf(attendee.serial));
                person.addProperty("name", attendee.firstName + " " + attendee.lastName);
                person.addProperty("title", attendee.title);
                person.addProperty("company", attendee.company);
                person.addProperty("email", attendee.email);
                return person;
            }
        }
        return null;
    }

    private void contactMe(HttpExchange exchange, JsonObject body) throws IOException {
        String ssoId = string(body, "sso_id");
        if (isBlank(ssoId) || isBlank(string(body, "sso_token"))) {
            sendJson(exchange, 401, contactMeStatus("Failed"));
            return;
        }
        JsonObject data = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : null;
        if (isBlank(string(data, "object_id"))) {
            sendJson(exchange, 400, contactMeStatus("Failed"));
            return;
        }
        synchronized (contactRequests) {
            contactRequests.computeIfAbsent(ssoId, key -> new ArrayList<>()).add(data.deepCopy());
        }
        sendJson(exchange, 200, contactMeStatus("Success"));
    }

    private void registrations(HttpExchange exchange, String method, String path, Map<String, String> query) throws IOException {
        int slash = path.indexOf('/');
        String eventCode = slash < 0 ? path : path.substring(0, slash);
        String action = slash < 0 ? null : path.substring(slash + 1);
        if (!eventCode.equals(server.getData().appId)) {
            sendJson(exchange, 404, registrationError(404, "Unknown event " + eventCode));
            return;
        }
        if (method.equals("GET") && action == null) {
            EventData.Attendee attendee = authenticated(exchange, query.get("sso_id"), query.get("sso_token"));
            if (attendee == null) {
                return;
            }
            JsonArray list = new JsonArray();
            synchronized (registrations) {
                for (JsonObject registration : registrations.getOrDefault(attendee.serial, Map.of()).values()) {
                    if ("Registered".equals(registration.get("status").getAsString())) {
                        list.add(registration.deepCopy());
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("registrations", list);
            sendJson(exchange, 200, registrationOk(data));
        } else if (method.equals("POST") && action != null) {
            JsonObject body;
            try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                body = GSON.fromJson(reader, JsonObject.class);
            }
            EventData.Attendee attendee = authenticated(exchange, string(body, "sso_id"), string(body, "sso_token"));
            if (attendee == null) {
                return;
            }
            JsonObject data = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : null;
            String objectId = string(data, "object_id");
            if (isBlank(objectId)) {
                sendJson(exchange, 400, registrationError(400, "object_id is required"));
                return;
            }
            if (!action.equals("register") && !action.equals("cancel")) {
                sendJson(exchange, 400, registrationError(400, "Unknown action " + action));
                return;
            }
            if (!isSession(objectId)) {
                sendJson(exchange, 404, registrationError(404, "No session " + objectId));
                return;
            }
            JsonObject registration = new JsonObject();
            registration.addProperty("object_id", objectId);
            registration.addProperty("status", action.equals("register") ? "Registered" : "Cancelled");
            registration.addProperty("type", isBlank(string(data, "type")) ? "session" : string(data, "type"));
            registration.addProperty("subtype", string(data, "subtype"));
            registration.addProperty("timestamp", java.time.Instant.now().toString());
            synchronized (registrations) {
                Map<String, JsonObject> own = registrations.computeIfAbsent(attendee.serial, key -> new LinkedHashMap<>());
                own.remove(objectId);
                own.put(objectId, registration);
            }
            sendJson(exchange, 200, registrationOk(registration.deepCopy()));
        } else {
            sendJson(exchange, 405, registrationError(405, method + " " + REGISTRATIONS + path));
        }
    }

    /** The attendee of the credentials; null after answering 401 or 404 when there is none. */
    private EventData.Attendee authenticated(HttpExchange exchange, String ssoId, String ssoToken) throws IOException {
        if (isBlank(ssoId) || isBlank(ssoToken)) {
            sendJson(exchange, 401, registrationError(401, "sso_id and sso_token are required"));
            return null;
        }
        EventData.Attendee attendee = attendee(ssoId);
        if (attendee == null) {
            sendJson(exchange, 404, registrationError(404, "No attendee " + ssoId));
        }
        return attendee;
    }

    private boolean isSession(String objectId) {
        for (EventData.Session session : server.getData().sessions) {
            if (objectId.equals(String.valueOf(session.serial))) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> registrationOk(JsonObject data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("msg", "OK");
        body.put("error_code", null);
        body.put("data", data);
        return body;
    }

    private static Map<String, Object> registrationError(int code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("msg", message);
        body.put("error_code", code);
        body.put("data", null);
        return body;
    }

    private EventData.Attendee attendee(String ssoId) {
        ssoId = ProxySignOnAttendees.attendeeOf(ssoId);
        for (EventData.Attendee attendee : server.getData().attendees) {
            if (ssoId.equals(String.valueOf(attendee.serial)) || ssoId.equalsIgnoreCase(attendee.email)) {
                return attendee;
            }
        }
        return null;
    }

    private static Map<String, Object> meetingsError(int code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("msg", message);
        body.put("data", null);
        body.put("error_code", code);
        return body;
    }

    private static Map<String, Object> contactMeStatus(String status) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status);
        return body;
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
