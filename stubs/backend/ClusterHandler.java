/*
 * Stand-in for the event backend (stubs/backend): the cluster guide, the catalog of events the
 * multi-event app lists (com.pritelor.multievent.data.ClusterApi).
 *   GET /v1/admin/info/cluster/guides/?cid=APP&lang=L&legacy=0&method=pid_featured_category_json
 *        {"featured":[EVENT],"events":[],"meta":{"cluster_group":G}} for the served app, where
 *        EVENT holds its id, title, first session start and last session end (ISO with offset, in
 *        the event's time zone) and time zone; an app the server does not serve gets an empty guide.
 * Registered in BackendServer.start under CONTEXT.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ClusterHandler extends Handler {

    static final String CONTEXT = "/v1/admin/info/cluster/guides/";

    /** The cluster group the served event belongs to. */
    static final String CLUSTER_GROUP = "demo";

    private static final DateTimeFormatter SESSION_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    ClusterHandler(BackendServer server) {
        super(server);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (!exchange.getRequestMethod().equals("GET") || !path.isEmpty()) {
            sendJson(exchange, 404, error(404, "Not found: " + path));
            return;
        }
        EventData data = server.getData();
        List<Map<String, Object>> featured = new ArrayList<>();
        Map<String, Object> meta = new LinkedHashMap<>();
        if (data.appId.equals(query.get("cid"))) {
            featured.add(event(data));
            meta.put("cluster_group", CLUSTER_GROUP);
        }
        Map<String, Object> guide = new LinkedHashMap<>();
        guide.put("featured", featured);
        guide.put("events", new ArrayList<>());
        guide.put("meta", meta);
        sendJson(exchange, 200, guide);
    }

    private static Map<String, Object> event(EventData data) {
        ZoneId zone = ZoneId.of(data.timezone);
        String start = null;
        String stop = null;
        for (EventData.Session session : data.sessions) {
            if (session.timeStart != null && (start == null || session.timeStart.compareTo(start) < 0)) {
                start = session.timeStart;
            }
            if (session.timeStop != null && (stop == null || session.timeStop.compareTo(stop) > 0)) {
                stop = session.timeStop;
            }
        }
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("id", data.appId);
        event.put("title", data.name);
        event.put("start_date_tz", zoned(start, zone));
        event.put("end_date_tz", zoned(stop == null ? start : stop, zone));
        event.put("tz", data.timezone);
        event.put("active", 1);
        event.put("original_code", data.appId);
        event.put("login_required", 0);
        event.put("magic_link_enabled", 1);
        return event;
    }

    /** A session time (UTC) as an ISO time with offset in the event's zone; now without one. */
    private static String zoned(String utc, ZoneId zone) {
        LocalDateTime time = utc == null ? LocalDateTime.now(ZoneOffset.UTC) : LocalDateTime.parse(utc, SESSION_TIME);
        return time.atOffset(ZoneOffset.UTC).atZoneSameInstant(zone).toOffsetDateTime()
                .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }
}
