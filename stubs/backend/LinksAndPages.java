/*
 * Stand-in for the event backend (stubs/backend): the event's action links (action_link, shown at
 * /action_links) and content pages (page, and page_image for their "{:page_img_n:}" placeholders,
 * shown at /html?page=N) from event-data.json, and GET /pictures/{name}, the plain pictures they
 * name.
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

final class LinksAndPages extends Handler {

    static final String CONTEXT = "/pictures/";

    private LinksAndPages(BackendServer server) {
        super(server);
    }

    static void register(HttpServer http, BackendServer server) {
        http.createContext(CONTEXT, new LinksAndPages(server));
    }

    static void write(Connection connection, EventData data, Map<String, String> settings) throws SQLException {
        try (Statement st = connection.createStatement()) {
            st.execute("CREATE TABLE action_link (serial INTEGER PRIMARY KEY, title TEXT, type TEXT, data TEXT, picture_url_android TEXT, parent_ref TEXT, sort_order INTEGER)");
            st.execute("CREATE TABLE page (serial INTEGER PRIMARY KEY, name TEXT, content TEXT)");
            st.execute("CREATE TABLE page_image (serial INTEGER, page_serial INTEGER, image TEXT)");
        }
        String pictures = settings.getOrDefault("CONFIG_api_base_url", "http://127.0.0.1/") + CONTEXT.substring(1);
        try (PreparedStatement ps = connection.prepareStatement("INSERT INTO action_link VALUES (?, ?, ?, ?, ?, NULL, ?)")) {
            for (int i = 0; i < data.actionLinks.size(); i++) {
                EventData.ActionLink link = data.actionLinks.get(i);
                ps.setLong(1, link.serial);
                ps.setString(2, link.title);
                ps.setString(3, link.type);
                ps.setString(4, link.data);
                ps.setString(5, link.picture == null ? null : pictures + link.picture);
                ps.setInt(6, i);
                ps.executeUpdate();
            }
        }
        try (PreparedStatement ps = connection.prepareStatement("INSERT INTO page VALUES (?, ?, ?)");
             PreparedStatement image = connection.prepareStatement("INSERT INTO page_image VALUES (?, ?, ?)")) {
            for (EventData.Page page : data.pages) {
                ps.setLong(1, page.serial);
                ps.setString(2, page.name);
                ps.setString(3, page.content);
                ps.executeUpdate();
                for (int i = 0; i < page.images.size(); i++) {
                    image.setInt(1, i + 1);
                    image.setLong(2, page.serial);
                    image.setString(3, pictures + page.images.get(i));
                    image.executeUpdate();
                }
            }
        }
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        EventData data = server.getData();
        if (data.actionLinks.stream().noneMatch(link -> path.equals(link.picture))
                && data.pages.stream().noneMatch(page -> page.images.contains(path))) {
            sendJson(exchange, 404, error(404, "no picture " + path));
            return;
        }
        // A 320x180 picture in the harbour's green.
        sendPicture(exchange, 320, 180, new Color(0x2e, 0x7d, 0x6b));
    }
}
