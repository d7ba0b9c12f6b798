/*
 * Stand-in for the event backend (stubs/backend): the event's sponsor banners. advertising_banners
 * holds each banner (its name, the page it opens, its picture) and advertising_links which page's
 * banner rotation shows it, in order; GET /sponsor-banners/{serial}.png is a banner's picture.
 * The category list (/event_category, ad page "event_category") rotates the banner of the sponsor
 * Acme Cloud, changing banners every second (CONFIG_whatson_banner_duration_sec). The theme's
 * interstitial_image (GET /sponsor-banners/interstitial.png) and interstitial_click_url are that
 * sponsor's interstitial, which the app shows on a start.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

final class SponsorBanners extends Handler {

    static final String CONTEXT = "/sponsor-banners/";
    static final long BANNER = 901;
    static final String NAME = "Acme Cloud";
    static final String URL = "https://sponsors.example.com/acme-cloud";
    static final String PAGE = "event_category";
    static final String INTERSTITIAL = "interstitial.png";

    private SponsorBanners(BackendServer server) {
        super(server);
    }

    static void register(HttpServer http, BackendServer server) {
        http.createContext(CONTEXT, new SponsorBanners(server));
    }

    static void write(Connection connection, Map<String, String> settings) throws SQLException {
        try (Statement st = connection.createStatement()) {
            st.execute("CREATE TABLE advertising_banners (serial INTEGER PRIMARY KEY, name TEXT, ad_type TEXT, url TEXT, picture_url TEXT, picture_url_landscape TEXT, picture_url_tablet TEXT, sort_order INTEGER)");
            st.execute("CREATE TABLE advertising_links (serial_ref INTEGER, page TEXT, sort_order INTEGER)");
        }
        String pictures = settings.getOrDefault("CONFIG_api_base_url", "http://127.0.0.1/") + CONTEXT.substring(1);
        try (PreparedStatement ps = connection.prepareStatement("INSERT INTO advertising_banners VALUES (?, ?, 'banner', ?, ?, NULL, NULL, 1)")) {
            ps.setLong(1, BANNER);
            ps.setString(2, NAME);
            ps.setString(3, URL);
            ps.setString(4, pictures + BANNER + ".png");
            ps.executeUpdate();
        }
        try (PreparedStatement ps = connection.prepareStatement("INSERT INTO advertising_links VALUES (?, ?, 1)")) {
            ps.setLong(1, BANNER);
            ps.setString(2, PAGE);
            ps.executeUpdate();
        }
        try (PreparedStatement ps = connection.prepareStatement("INSERT OR REPLACE INTO settings_kv VALUES ('CONFIG_whatson_banner_duration_sec', '1', NULL)")) {
            ps.executeUpdate();
        }
        try (PreparedStatement ps = connection.prepareStatement("INSERT INTO theme VALUES (?, ?, ?, NULL, 'all', 'pre-main')")) {
            for (String[] entry : new String[][] {{"interstitial_image", "image", pictures + INTERSTITIAL}, {"interstitial_click_url", "string", URL}}) {
                ps.setString(1, entry[0]);
                ps.setString(2, entry[1]);
                ps.setString(3, entry[2]);
                ps.executeUpdate();
            }
        }
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        boolean interstitial = path.equals(INTERSTITIAL);
        if (!interstitial && !path.equals(BANNER + ".png")) {
            sendJson(exchange, 404, error(404, "no banner " + path));
            return;
        }
        // A 320x50 banner (the interstitial 360x640) in the sponsor's blue.
        sendPicture(exchange, interstitial ? 360 : 320, interstitial ? 640 : 50, new Color(0x1e, 0x5a, 0xa8));
    }
}
