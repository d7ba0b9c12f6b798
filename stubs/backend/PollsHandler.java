/*
 * Stand-in for the event backend (stubs/backend): the sync of a session's live polls
 * (com.selbero.azimov.services.SessionLiveApi.syncPolls).
 *   GET /v1/polls?token=T&session_id=event:::SERIAL&answers=[{"poll_id":P,"answers":[..]}..]
 *        keeps the posted answers of the attendee with token T (one per poll) and answers
 *        {"polls":[POLL...],"answers":[{"poll_id":P,"answers":[..]}..]}: the session's polls of
 *        the event data and the attendee's answers to them; 401 without a token, 400 for answers
 *        that are no JSON. POLL holds id, question, type (single, multiple), options and added.
 * Registered in BackendServer.start under CONTEXT.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PollsHandler extends Handler {

    static final String CONTEXT = "/v1/polls";

    private static final Gson GSON = new Gson();

    /** The answers by token and poll id. */
    private final Map<String, Map<Integer, JsonArray>> answers = new LinkedHashMap<>();

    PollsHandler(BackendServer server) {
        super(server);
    }

    @Override
    protected synchronized void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String token = query.get("token");
        if (token == null || token.isEmpty()) {
            sendJson(exchange, 401, error(401, "No token"));
            return;
        }
        Map<Integer, JsonArray> own = answers.computeIfAbsent(token, t -> new LinkedHashMap<>());
        try {
            JsonArray posted = GSON.fromJson(query.getOrDefault("answers", "[]"), JsonArray.class);
            for (JsonElement element : posted == null ? new JsonArray() : posted) {
                JsonObject item = element.getAsJsonObject();
                own.put(item.get("poll_id").getAsInt(), item.getAsJsonArray("answers"));
            }
        } catch (JsonParseException | IllegalStateException e) {
            sendJson(exchange, 400, error(400, "Answers are no JSON"));
            return;
        }
        String session = query.getOrDefault("session_id", "");
        List<EventData.Poll> polls = new ArrayList<>();
        for (EventData.Session s : server.getData().sessions) {
            if (session.equals("event:::" + s.serial)) {
                polls.addAll(s.polls);
            }
        }
        List<Map<String, Object>> given = new ArrayList<>();
        for (EventData.Poll poll : polls) {
            if (own.containsKey(poll.id)) {
                given.add(Map.of("poll_id", poll.id, "answers", own.get(poll.id)));
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("polls", polls);
        answer.put("answers", given);
        sendJson(exchange, 200, answer);
    }
}
