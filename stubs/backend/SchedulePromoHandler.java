/*
 * Stand-in for the event backend (stubs/backend): the schedule's sponsored content
 * (com.pritelor.library.feature.sponsorship.data.remote.eventbase.EventbaseSponsorshipApi).
 *   GET /v1/CLUSTER/APP/EVENT/schedule/promo
 *        {"data":{"configuration":{"display_interval":N},"assets":[ASSET...]}} for the served
 *        event of the cluster group ClusterHandler.CLUSTER_GROUP, where each ASSET promotes one
 *        session marked sponsored in schedule-promo.json beside the event data: its alt_text is the
 *        session's name and its sponsor, its link the session's page (/event?serial=S), with the
 *        sponsor's colours and no images; 404 for a longer path or another method.
 * Registered in BackendServer.start under context(data).
 */
package backend;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SchedulePromoHandler extends Handler {

    /** The promo of the served event: /v1/CLUSTER/APP/EVENT/schedule/promo. */
    static String context(EventData data) {
        return "/v1/" + ClusterHandler.CLUSTER_GROUP + "/" + data.appId + "/" + data.appId + "/schedule/promo";
    }

    /** schedule-promo.json: how often a sponsored item shows and the sessions sponsored. */
    static class Promo {
        int displayInterval;
        List<Sponsored> sponsored = new ArrayList<>();
    }

    /** A sponsored session: its serial, its sponsor and the sponsor's colours. */
    static class Sponsored {
        long session;
        String sponsor;
        String textColor;
        String color;
    }

    private final Promo promo;

    SchedulePromoHandler(BackendServer server, Promo promo) {
        super(server);
        this.promo = promo;
    }

    static void register(HttpServer http, BackendServer server, Path promoFile) throws IOException {
        Promo promo = new Promo();
        if (Files.exists(promoFile)) {
            try (Reader reader = Files.newBufferedReader(promoFile, StandardCharsets.UTF_8)) {
                promo = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create().fromJson(reader, Promo.class);
            }
        }
        http.createContext(context(server.getData()), new SchedulePromoHandler(server, promo));
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        EventData data = server.getData();
        if (!exchange.getRequestMethod().equals("GET") || !path.isEmpty()) {
            sendJson(exchange, 404, error(404, "Not found: " + context(data) + path));
            return;
        }
        List<Map<String, Object>> assets = new ArrayList<>();
        for (Sponsored sponsored : promo.sponsored) {
            for (EventData.Session session : data.sessions) {
                if (session.serial == sponsored.session) {
                    Map<String, Object> asset = new LinkedHashMap<>();
                    asset.put("images", new ArrayList<>());
                    asset.put("alt_text", session.name + " - presented by " + sponsored.sponsor);
                    asset.put("alt_text_color", sponsored.textColor);
                    asset.put("link", "/event?serial=" + session.serial);
                    asset.put("color", sponsored.color);
                    assets.add(asset);
                }
            }
        }
        Map<String, Object> configuration = new LinkedHashMap<>();
        configuration.put("display_interval", promo.displayInterval);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("configuration", configuration);
        body.put("assets", assets);
        sendJson(exchange, 200, Map.of("data", body));
    }
}
