/*
 * Stand-in for the event backend (stubs/backend): the sync of the attendee's feedback answers.
 *   POST /v1/feedback?token=T[&version=V]   body {"feedback":[{"object_id","type","question_set_id","question_id","timestamp","values":[..]}]}
 *        keeps the posted answers of the attendee with token T (one per object, type, question set
 *        and question; a later timestamp wins) and answers {"version":N,"feedback":[...]} with the
 *        attendee's answers changed after version V (all of them without one), and the feedback
 *        given in a session's survey (SurveysHandler, which knows no attendee: every attendee's);
 *        401 without a token, 400 for a body that is no JSON.
 * Registered in BackendServer.start under CONTEXT; see SyncHandler.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class FeedbackHandler extends SyncHandler {

    static final String CONTEXT = "/v1/feedback";

    /** Answers by token and answer key. */
    private final Map<String, Map<String, Stored>> answers = new LinkedHashMap<>();
    /** The feedback given in the sessions' surveys, by session and answer. */
    private final Map<String, Stored> given = new LinkedHashMap<>();

    FeedbackHandler(BackendServer server) {
        super(server);
    }

    @Override
    protected Map<String, Object> sync(String token, JsonObject body, long since) {
        Map<String, Object> answer = new LinkedHashMap<>();
        Map<String, Stored> own = answers.computeIfAbsent(token, t -> new LinkedHashMap<>());
        JsonArray posted = body == null || !body.has("feedback") ? new JsonArray() : body.getAsJsonArray("feedback");
        for (JsonElement element : posted) {
            JsonObject item = element.getAsJsonObject();
            String key = text(item, "object_id") + "/" + text(item, "type") + "/"
                    + text(item, "question_set_id") + "/" + text(item, "question_id");
            Stored previous = own.get(key);
            if (previous == null || text(item, "timestamp").compareTo(text(previous.item, "timestamp")) >= 0) {
                own.put(key, new Stored(item, nextChange()));
            }
        }
        List<JsonObject> changed = new ArrayList<>();
        List<Stored> all = new ArrayList<>(own.values());
        all.addAll(given.values());
        for (Stored stored : all) {
            if (stored.change > since) {
                changed.add(stored.item);
            }
        }
        answer.put("version", version());
        answer.put("feedback", changed);
        return answer;
    }

    /**
     * Keeps a survey's answers about the session as its feedback, an item per answer.
     */
    synchronized void give(String session, JsonArray surveyAnswers) {
        for (int i = 0; i < surveyAnswers.size(); i++) {
            JsonObject value = surveyAnswers.get(i).getAsJsonObject().getAsJsonObject("answer");
            JsonObject item = new JsonObject();
            item.addProperty("object_id", session);
            item.addProperty("type", "e");
            item.addProperty("question_set_id", 0);
            item.addProperty("question_id", i + 1);
            item.addProperty("timestamp", Instant.now().toString());
            JsonArray values = new JsonArray();
            if (value != null && value.get("values").isJsonArray()) {
                values = value.getAsJsonArray("values");
            } else if (value != null) {
                values.add(value.get("values"));
            }
            item.add("values", values);
            given.put(session + "/" + (i + 1), new Stored(item, nextChange()));
        }
    }
}
