/*
 * Stand-in for the event backend (stubs/backend): the attendee proxy's personal time blocks
 * (proxy.personaltimes.ProxyPersonalTimesComponent, the proxy's personal_time method).
 *   GET /v1/personal_time/{event_code}?sso_id=S&sso_token=T
 *       {"msg":"OK","data":{"personal_times":[{"id","name","description","location","start_time",
 *       "end_time"}]},"error_code":0}: the time blocks attendee S (serial or email) keeps for
 *       themself; 401 without S or T, 404 for another event or an unknown attendee.
 * The blocks are made up here, by attendee serial.
 * Registered in BackendServer.start: PersonalTimeBlocksHandler.register(http, server)
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Map;

class PersonalTimeBlocksHandler extends Handler {

    static final String CONTEXT = "/v1/personal_time/";

    /** attendee serial, id, name, description, location, start, end */
    private static final String[][] BLOCKS = {
            {"601", "pt-801", "Prepare the demo", "Slides and the build for the afternoon.", "Speaker Lounge",
                    "2026-06-10 10:00:00", "2026-06-10 11:00:00"},
            {"601", "pt-802", "Calls with the office", "", "",
                    "2026-06-10 16:00:00", "2026-06-10 16:30:00"},
            {"602", "pt-803", "Lunch with the team", "", "Garden Terrace",
                    "2026-06-10 12:00:00", "2026-06-10 13:00:00"},
    };

    PersonalTimeBlocksHandler(BackendServer server) {
        super(server);
    }

    static void register(HttpServer http, BackendServer server) {
        http.createContext(CONTEXT, new PersonalTimeBlocksHandler(server));
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (!exchange.getRequestMethod().equals("GET")) {
            sendJson(exchange, 405, error(405, exchange.getRequestMethod() + " " + CONTEXT + path));
            return;
        }
        String ssoId = query.get("sso_id");
        String ssoToken = query.get("sso_token");
        if (ssoId == null || ssoId.isEmpty() || ssoToken == null || ssoToken.isEmpty()) {
            sendJson(exchange, 401, answer(401, "sso_id and sso_token are required", null));
            return;
        }
        EventData.Attendee attendee = null;
        for (EventData.Attendee each : server.getData().attendees) {
            if (ssoId.equals(String.valueOf(each.serial)) || ssoId.equalsIgnoreCase(each.email)) {
                attendee = each;
            }
        }
        if (!path.equals(server.getData().appId) || attendee == null) {
            sendJson(exchange, 404, answer(404, attendee == null ? "No attendee " + ssoId : "Unknown event " + path, null));
            return;
        }
        JsonArray times = new JsonArray();
        for (String[] block : BLOCKS) {
            if (block[0].equals(String.valueOf(attendee.serial))) {
                JsonObject time = new JsonObject();
                time.addProperty("id", block[1]);
                time.addProperty("name", block[2]);
                time.addProperty("description", block[3]);
                time.addProperty("location", block[4]);
                time.addProperty("start_time", block[5]);
                time.addProperty("end_time", block[6]);
                times.add(time);
            }
        }
        JsonObject data = new JsonObject();
        data.add("personal_times", times);
        sendJson(exchange, 200, answer(0, "OK", data));
    }

    private static JsonObject answer(int code, String message, JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("msg", message);
        if (data != null) {
            body.add("data", data);
        }
        body.addProperty("error_code", code);
        return body;
    }
}
