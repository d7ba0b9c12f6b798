/*
 * Stand-in for the event backend (stubs/backend): the sessions that run live polls
 * (com.selbero.azimov.services.SessionLiveApi.fetchPollSessions).
 *   GET /v1/sessions/polls?status=S
 *        [{"guid":"event:::SERIAL"}, ...]: the sessions of the event data that have polls, in the
 *        data's order; any status gets them all.
 * Registered in BackendServer.start under CONTEXT.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SessionPollsHandler extends Handler {

    static final String CONTEXT = "/v1/sessions/polls";

    SessionPollsHandler(BackendServer server) {
        super(server);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (!path.isEmpty() && !path.equals("/")) {
            sendJson(exchange, 404, error(404, "Not found: " + path));
            return;
        }
        List<Map<String, Object>> sessions = new ArrayList<>();
        for (EventData.Session session : server.getData().sessions) {
            if (!session.polls.isEmpty()) {
                sessions.add(Map.of("guid", "event:::" + session.serial));
            }
        }
        sendJson(exchange, 200, sessions);
    }
}
