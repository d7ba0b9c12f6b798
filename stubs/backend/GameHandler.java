/*
 * Stand-in for the event backend (stubs/backend): the event game.
 *   GET  /v1/game           the game: {"tabs":[...],"stats":{...},"leaderboard":[...]}
 *   POST /v1/game/actions   {"event":KEY, "code":CODE?, ...} counts the action whose key is the
 *                           event's (for "code", the code's) for the signed-in player and answers
 *                           {"success":bool,"message":text,"game":{...the game after it}}
 * Seeded from game.json beside the event data; the player is the leaderboard entry "me":true.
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class GameHandler extends Handler {

    static final String CONTEXT = "/v1/game";

    private static final Gson GSON = new Gson();

    private final JsonObject game;

    GameHandler(BackendServer server, JsonObject game) {
        super(server);
        this.game = game;
    }

    static void register(HttpServer http, BackendServer server, Path gameFile) throws IOException {
        JsonObject game = new JsonObject();
        if (Files.exists(gameFile)) {
            try (Reader reader = Files.newBufferedReader(gameFile, StandardCharsets.UTF_8)) {
                game = GSON.fromJson(reader, JsonObject.class);
            }
        }
        http.createContext(CONTEXT, new GameHandler(server, game));
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String method = exchange.getRequestMethod();
        if (path.isEmpty() && method.equals("GET")) {
            synchronized (this) {
                sendJson(exchange, 200, game);
            }
        } else if (path.equals("/actions") && method.equals("POST")) {
            JsonObject body;
            try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                body = GSON.fromJson(reader, JsonObject.class);
            }
            if (body == null || !body.has("event")) {
                sendJson(exchange, 400, error(400, "No event in game action"));
                return;
            }
            String event = body.get("event").getAsString();
            String key = event.equals("code") && body.has("code") ? body.get("code").getAsString() : event;
            sendJson(exchange, 200, count(key));
        } else {
            sendJson(exchange, 404, error(404, "Not found: " + method + " " + path));
        }
    }

    /**
     * Counts one use of the action with the key, within its use limit.
     */
    private synchronized Map<String, Object> count(String key) {
        JsonObject action = findAction(key);
        Map<String, Object> answer = new LinkedHashMap<>();
        if (action == null) {
            answer.put("success", false);
            answer.put("message", "Unknown code");
        } else {
            JsonObject user = action.has("user") ? action.getAsJsonObject("user") : new JsonObject();
            int uses = user.has("use_count") ? user.get("use_count").getAsInt() : 0;
            int maxUses = action.has("max_uses") ? action.get("max_uses").getAsInt() : 0;
            if (maxUses > 0 && uses >= maxUses) {
                answer.put("success", false);
                answer.put("message", "Already used");
            } else {
                user.addProperty("use_count", uses + 1);
                action.add("user", user);
                addPoints(action.has("value") ? action.get("value").getAsInt() : 0);
                answer.put("success", true);
                answer.put("message", "");
            }
        }
        answer.put("game", game);
        return answer;
    }

    private JsonObject findAction(String key) {
        JsonArray tabs = game.has("tabs") ? game.getAsJsonArray("tabs") : new JsonArray();
        for (JsonElement tab : tabs) {
            JsonArray actions = tab.getAsJsonObject().getAsJsonArray("actions");
            JsonObject found = actions == null ? null : findAction(actions, key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JsonObject findAction(JsonArray actions, String key) {
        for (JsonElement element : actions) {
            JsonObject action = element.getAsJsonObject();
            if (action.has("key") && action.get("key").getAsString().equals(key)) {
                return action;
            }
            JsonArray children = action.getAsJsonArray("children");
            JsonObject child = children == null ? null : findAction(children, key);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Adds the points to the player's score and ranks the leaderboard again, highest score first.
     */
    private void addPoints(int points) {
        JsonObject stats = game.has("stats") ? game.getAsJsonObject("stats") : new JsonObject();
        int score = (stats.has("score") ? stats.get("score").getAsInt() : 0) + points;
        stats.addProperty("score", score);
        JsonArray board = game.has("leaderboard") ? game.getAsJsonArray("leaderboard") : new JsonArray();
        List<JsonObject> ranks = new ArrayList<>();
        for (JsonElement element : board) {
            JsonObject rank = element.getAsJsonObject();
            if (rank.has("me") && rank.get("me").getAsBoolean()) {
                rank.addProperty("points", score);
            }
            ranks.add(rank);
        }
        ranks.sort((a, b) -> Integer.compare(b.get("points").getAsInt(), a.get("points").getAsInt()));
        JsonArray sorted = new JsonArray();
        for (int i = 0; i < ranks.size(); i++) {
            JsonObject rank = ranks.get(i);
            rank.addProperty("rank", i + 1);
            if (rank.has("me") && rank.get("me").getAsBoolean()) {
                stats.addProperty("rank", i + 1);
            }
            sorted.add(rank);
        }
        stats.addProperty("players", ranks.size());
        game.add("stats", stats);
        game.add("leaderboard", sorted);
    }
}
