/*
 * Stand-in for the event backend (stubs/backend): a session's live stream and its counts
 * (com.selbero.azimov.services.SessionLiveApi.syncMessages and fetchCounts).
 *   GET /v1/streams?token=T&stream_id=event:::SERIAL&messages=[MESSAGE..][&version=V]
 *        keeps the posted messages in the stream (once a uuid; the first attendee's, approved)
 *        and answers {"messages":[MESSAGE..],"version":"N"}: those the stream got after its
 *        first V (all without V), N its messages; 401 without a token, 400 for messages that are
 *        no JSON. MESSAGE holds uuid, stream_type (message, question), message, timestamp,
 *        parent_uuid (none for a message that answers none), anonymous (0, 1), and answered
 *        sender_id, status and visible (1).
 *   GET /v1/sessions/info?session_id=event:::SERIAL
 *        {"messages":M,"polls":P}: how many messages the session's stream holds and how many polls
 *        the session has in the event data.
 * Registered in BackendServer.start by StreamsHandler.register.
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class StreamsHandler extends Handler {

    static final String CONTEXT = "/v1/streams";
    static final String INFO = "/v1/sessions/info";

    private static final Gson GSON = new Gson();

    /** The messages by stream id, oldest first. */
    private final Map<String, List<JsonObject>> streams = new LinkedHashMap<>();

    StreamsHandler(BackendServer server) {
        super(server);
    }

    static void register(HttpServer http, BackendServer server) {
        StreamsHandler handler = new StreamsHandler(server);
        http.createContext(CONTEXT, handler);
        http.createContext(INFO, handler);
    }

    @Override
    protected synchronized void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        boolean info = exchange.getHttpContext().getPath().equals(INFO);
        String streamId = query.getOrDefault(info ? "session_id" : "stream_id", "");
        List<JsonObject> stream = streams.computeIfAbsent(streamId, s -> new ArrayList<>());
        if (info) {
            int polls = 0;
            for (EventData.Session session : server.getData().sessions) {
                if (streamId.equals("event:::" + session.serial)) {
                    polls += session.polls.size();
                }
            }
            sendJson(exchange, 200, Map.of("messages", stream.size(), "polls", polls));
            return;
        }
        String token = query.get("token");
        if (token == null || token.isEmpty()) {
            sendJson(exchange, 401, error(401, "No token"));
            return;
        }
        try {
            JsonArray posted = GSON.fromJson(query.getOrDefault("messages", "[]"), JsonArray.class);
            for (JsonElement element : posted == null ? new JsonArray() : posted) {
                JsonObject message = element.getAsJsonObject();
                if (stream.stream().noneMatch(m -> m.get("uuid").equals(message.get("uuid")))) {
                    message.addProperty("sender_id", server.getData().attendees.isEmpty() ? 1 : server.getData().attendees.get(0).serial);
                    message.addProperty("status", "approved");
                    message.addProperty("visible", 1);
                    stream.add(message);
                }
            }
        } catch (JsonParseException | IllegalStateException e) {
            sendJson(exchange, 400, error(400, "Messages are no JSON"));
            return;
        }
        int version = Math.min(Integer.parseInt(query.getOrDefault("version", "0")), stream.size());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("messages", stream.subList(version, stream.size()));
        answer.put("version", String.valueOf(stream.size()));
        sendJson(exchange, 200, answer);
    }
}
