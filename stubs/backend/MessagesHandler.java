/*
 * Stand-in for the event backend (stubs/backend): the private social network's messages
 * (com.selbero.azimov.services.MessageService).
 *   GET  /v1/messages/?token=T[&hashtags=H][&since_message_uuid=U]
 *        {"messages":[MESSAGE...]}: the wall, newest first (with H only those tagged H; with U only
 *        those posted after U)
 *   GET  /v1/messages/UUID?token=T     {"messages":[MESSAGE]}, 404 for an unknown message
 *   POST /v1/messages/?token=T         body {"messages":[{"uuid","message","timestamp",..}]}
 *        keeps the posted messages (one without a sender_id is the first attendee's) and answers
 *        {"messages":[...]} with them
 *   401 without a token. MESSAGE holds uuid, sender_id, timestamp (yyyy-MM-dd HH:mm:ss, UTC),
 *   message, likes, comments, hashtags and visible (1).
 * Registered in BackendServer.start by MessagesHandler.register.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MessagesHandler extends Handler {

    static final String CONTEXT = "/v1/messages/";

    private static final Gson GSON = new Gson();

    /** The wall, oldest first. */
    private final List<JsonObject> messages = new ArrayList<>();

    MessagesHandler(BackendServer server) {
        super(server);
        List<EventData.Attendee> attendees = server.getData().attendees;
        long sender = attendees.isEmpty() ? 1 : attendees.get(0).serial;
        long other = attendees.size() < 2 ? sender : attendees.get(1).serial;
        messages.add(message("psn-1", sender, "2026-06-10 07:05:00", "Great opening keynote!", "keynote"));
        messages.add(message("psn-2", other, "2026-06-10 09:20:00", "Who is going to the offline-first talk?", "android"));
    }

    static void register(HttpServer http, BackendServer server) {
        http.createContext(CONTEXT, new MessagesHandler(server));
    }

    private static JsonObject message(String uuid, long sender, String time, String text, String tag) {
        JsonObject message = new JsonObject();
        message.addProperty("uuid", uuid);
        message.addProperty("sender_id", sender);
        message.addProperty("timestamp", time);
        message.addProperty("message", text);
        message.addProperty("likes", 0);
        message.addProperty("comments", 0);
        JsonArray hashtags = new JsonArray();
        hashtags.add(tag);
        message.add("hashtags", hashtags);
        message.addProperty("visible", 1);
        return message;
    }

    @Override
    protected synchronized void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String token = query.get("token");
        if (token == null || token.isEmpty()) {
            sendJson(exchange, 401, error(401, "No token"));
            return;
        }
        String method = exchange.getRequestMethod();
        Map<String, Object> answer = new LinkedHashMap<>();
        if (method.equals("GET") && path.isEmpty()) {
            String tag = query.get("hashtags");
            String since = query.get("since_message_uuid");
            List<JsonObject> wall = new ArrayList<>();
            for (JsonObject message : messages) {
                if (since != null && !since.isEmpty() && since.equals(message.get("uuid").getAsString())) {
                    wall.clear();
                    continue;
                }
                if (tag == null || tag.isEmpty() || message.getAsJsonArray("hashtags").toString().contains("\"" + tag + "\"")) {
                    wall.add(0, message);
                }
            }
            answer.put("messages", wall);
        } else if (method.equals("GET")) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject message : messages) {
                if (message.get("uuid").getAsString().equals(path)) {
                    found.add(message);
                }
            }
            if (found.isEmpty()) {
                sendJson(exchange, 404, error(404, "No message " + path));
                return;
            }
            answer.put("messages", found);
        } else if (method.equals("POST") && path.isEmpty()) {
            JsonObject body;
            try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                JsonElement parsed = GSON.fromJson(reader, JsonElement.class);
                body = parsed == null || !parsed.isJsonObject() ? new JsonObject() : parsed.getAsJsonObject();
            } catch (JsonParseException e) {
                sendJson(exchange, 400, error(400, "Body is no JSON"));
                return;
            }
            List<JsonObject> posted = new ArrayList<>();
            JsonArray items = body.has("messages") ? body.getAsJsonArray("messages") : new JsonArray();
            for (JsonElement element : items) {
                JsonObject message = element.getAsJsonObject();
                if (!message.has("sender_id")) {
                    message.addProperty("sender_id", server.getData().attendees.isEmpty() ? 1 : server.getData().attendees.get(0).serial);
                }
                if (!message.has("visible")) {
                    message.addProperty("visible", 1);
                }
                messages.add(message);
                posted.add(message);
            }
            answer.put("messages", posted);
        } else {
            sendJson(exchange, 404, error(404, "Not found: " + method + " " + path));
            return;
        }
        sendJson(exchange, 200, answer);
    }
}
