/*
 * Stand-in for the event backend (stubs/backend): the indoor map server that the map regions'
 * tiles_url names (MapTables). GET /map/v2/{customer}/live/maps.json lists the customer's map
 * projects with their versions; GET /map/v2/{customer}/live/{file} is a version's map package, a
 * zip with the package's own description (map.json), its resource list (map_resources.plist) and
 * its query database of levels and features (HarbourMapFeatures).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class MapHandler extends Handler {

    static final String CONTEXT = "/map/v2/";

    /** The one version of the project: its package file and when it was made (UTC). */
    static final String FILE = MapTables.PROJECT + ".zip";
    static final String UPDATED = "2026-06-01T09:00:00";
    private static final String COMMENT = "Harbour Hall, ground and first floor";

    private MapHandler(BackendServer server) {
        super(server);
    }

    static void register(HttpServer http, BackendServer server) {
        http.createContext(CONTEXT, new MapHandler(server));
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String live = MapTables.CUSTOMER + "/live/";
        if (path.equals(live + "maps.json")) {
            byte[] pack = mapPackage();
            Map<String, Object> version = new LinkedHashMap<>();
            version.put("map_file", FILE);
            version.put("map_updated", UPDATED);
            version.put("map_comment", COMMENT);
            version.put("map_size", pack.length);
            Map<String, Object> project = new LinkedHashMap<>();
            project.put("project_name", MapTables.PROJECT);
            project.put("current_map_file", FILE);
            project.put("current_map_updated", UPDATED);
            project.put("current_map_comment", COMMENT);
            project.put("versions", List.of(version));
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("customer_name", MapTables.CUSTOMER);
            body.put("instance", "live");
            body.put("maps", List.of(project));
            sendJson(exchange, 200, body);
        } else if (path.equals(live + FILE)) {
            sendFile(exchange, "application/zip", mapPackage());
        } else {
            sendJson(exchange, 404, error(404, "No map at " + path));
        }
    }

    /** The map package: map.json, map_resources.plist and mapdata/query_db.sqlite3. */
    private static byte[] mapPackage() throws IOException {
        String mapJson = "{\"project_name\":\"" + MapTables.PROJECT + "\",\"target_sdk_version\":\"2.3.6\","
                + "\"customer_name\":\"" + MapTables.CUSTOMER + "\",\"instance\":\"live\","
                + "\"current_map_comment\":\"" + COMMENT + "\",\"current_map_size\":0,"
                + "\"current_map_updated\":\"" + UPDATED + "\",\"current_map_file\":\"" + FILE + "\"}";
        String plist = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<plist version=\"1.0\"><dict>"
                + "<key>mapcss</key><string>hdm_osm.mapcss</string>"
                + "<key>mapconfig</key><string>map-config.json</string>"
                + "</dict></plist>\n";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("map.json"));
            zip.write(mapJson.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("map_resources.plist"));
            zip.write(plist.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("mapdata/query_db.sqlite3"));
            zip.write(HarbourMapFeatures.queryDatabase());
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
