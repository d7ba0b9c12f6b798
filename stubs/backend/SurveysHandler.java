/*
 * Stand-in for the event backend (stubs/backend): surveys and their answers.
 *   GET  /v1/surveys/sync?data_version=V     {"data":{"data_version":SURVEYS,"surveys":[...]}}
 *                                            every survey of event-data.json with items and links
 *   GET  /v1/surveys/answers?data_version=V  {"data":{"data_version":ANSWERS,"surveys":[...]}}
 *                                            the answers held, per survey and linked objects
 *   POST /v1/surveys/answers                 {"data_version":V,"surveys":[{"survey_id","linked_objects","answers"}]}
 *                                            keeps each survey's answers as submitted, answers as GET
 * A survey of answers is known by its id and linked objects; a submit replaces its answers and
 * gives each new answer an id. The answers of a survey linked to a session are that session's
 * feedback (FeedbackHandler).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

class SurveysHandler extends Handler {

    static final String CONTEXT = "/v1/surveys/";

    private static final Gson GSON = new Gson();

    /** Answers by survey id and linked objects, in the order first submitted. */
    private final Map<String, JsonObject> answers = new LinkedHashMap<>();
    private int answersVersion = 0;
    private int answerIds = 0;
    private final FeedbackHandler feedback;

    SurveysHandler(BackendServer server, FeedbackHandler feedback) {
        super(server);
        this.feedback = feedback;
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String method = exchange.getRequestMethod();
        if (path.equals("sync") && method.equals("GET")) {
            JsonArray surveys = server.getData().surveys;
            sendJson(exchange, 200, data(server.getData().surveysVersion, surveys == null ? new JsonArray() : surveys));
        } else if (path.equals("answers") && method.equals("GET")) {
            sendJson(exchange, 200, answers());
        } else if (path.equals("answers") && method.equals("POST")) {
            JsonObject body;
            try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                body = GSON.fromJson(reader, JsonObject.class);
            }
            JsonElement surveys = body == null ? null : body.get("surveys");
            if (surveys == null || !surveys.isJsonArray()) {
                sendJson(exchange, 400, error(400, "No surveys in answer submit"));
                return;
            }
            submit(surveys.getAsJsonArray());
            sendJson(exchange, 200, answers());
        } else {
            sendJson(exchange, 404, error(404, "Not found: " + method + " " + path));
        }
    }

    private synchronized void submit(JsonArray surveys) {
        for (JsonElement element : surveys) {
            JsonObject survey = element.getAsJsonObject();
            JsonObject kept = new JsonObject();
            kept.add("survey_id", survey.get("survey_id"));
            kept.add("linked_objects", survey.get("linked_objects"));
            kept.addProperty("submitted", true);
            JsonArray keptAnswers = survey.has("answers") ? survey.getAsJsonArray("answers") : new JsonArray();
            for (JsonElement item : keptAnswers) {
                JsonObject answer = item.getAsJsonObject().getAsJsonObject("answer");
                if (answer != null && (!answer.has("id") || answer.get("id").isJsonNull())) {
                    answer.addProperty("id", "answer-" + (++answerIds));
                }
            }
            kept.add("answers", keptAnswers);
            for (JsonElement link : kept.getAsJsonArray("linked_objects")) {
                if (SyncHandler.text(link.getAsJsonObject(), "type").equals("session")) {
                    feedback.give(SyncHandler.text(link.getAsJsonObject(), "id"), keptAnswers);
                }
            }
            answers.put(survey.get("survey_id").getAsString() + " " + survey.get("linked_objects"), kept);
        }
        answersVersion++;
    }

    private synchronized JsonObject answers() {
        JsonArray surveys = new JsonArray();
        answers.values().forEach(surveys::add);
        return data(String.valueOf(answersVersion), surveys);
    }

    private static JsonObject data(String version, JsonArray surveys) {
        JsonObject data = new JsonObject();
        data.addProperty("data_version", version);
        data.add("surveys", surveys);
        JsonObject body = new JsonObject();
        body.add("data", data);
        return body;
    }
}
