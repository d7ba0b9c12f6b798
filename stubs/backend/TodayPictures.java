/*
 * Stand-in for the event backend (stubs/backend): the Today service's pictures of the parts of the
 * day (com.pritelor.library.feature.today.data.TodayImageService).
 *   GET /v1/CLUSTER/APP/EVENT/today
 *        {"msg":NAME,"data":{"morning":[ASSET],"afternoon":[ASSET],"evening":[ASSET]}} for the
 *        served event of the cluster group ClusterHandler.CLUSTER_GROUP (NAME is the event's), where
 *        ASSET is {"url","width","height"} of the part's picture on this server:
 *   GET /v1/CLUSTER/APP/EVENT/today/{part}.png, a plain 360x240 picture in the part's colour;
 *        404 for another path or method.
 * The Today screen's header shows the picture of the part of the day under its greeting.
 * Registered in BackendServer.start under context(data).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TodayPictures extends Handler {

    /** The parts of the day and the colours of their pictures: dawn yellow, sky blue, dusk violet. */
    static final Map<String, Color> PARTS = new LinkedHashMap<>();

    static {
        PARTS.put("morning", new Color(0xf9, 0xc7, 0x4f));
        PARTS.put("afternoon", new Color(0x4f, 0xa3, 0xe0));
        PARTS.put("evening", new Color(0x4a, 0x34, 0x7d));
    }

    static final int WIDTH = 360;
    static final int HEIGHT = 240;

    /** The Today service of the served event: /v1/CLUSTER/APP/EVENT/today. */
    static String context(EventData data) {
        return "/v1/" + ClusterHandler.CLUSTER_GROUP + "/" + data.appId + "/" + data.appId + "/today";
    }

    private TodayPictures(BackendServer server) {
        super(server);
    }

    static void register(HttpServer http, BackendServer server) {
        http.createContext(context(server.getData()), new TodayPictures(server));
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        EventData data = server.getData();
        Color picture = path.startsWith("/") && path.endsWith(".png")
                ? PARTS.get(path.substring(1, path.length() - ".png".length())) : null;
        if (!exchange.getRequestMethod().equals("GET") || !path.isEmpty() && picture == null) {
            sendJson(exchange, 404, error(404, "Not found: " + context(data) + path));
            return;
        }
        if (picture != null) {
            sendPicture(exchange, WIDTH, HEIGHT, picture);
            return;
        }
        Map<String, Object> parts = new LinkedHashMap<>();
        for (String part : PARTS.keySet()) {
            Map<String, Object> asset = new LinkedHashMap<>();
            asset.put("url", server.getBaseUrl() + context(data).substring(1) + "/" + part + ".png");
            asset.put("width", WIDTH);
            asset.put("height", HEIGHT);
            parts.put(part, List.of(asset));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("msg", data.name);
        body.put("data", parts);
        sendJson(exchange, 200, body);
    }
}
