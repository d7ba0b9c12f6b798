/*
 * Stand-in for the event backend (stubs/backend): the attendees' pictures. The attendee database's
 * attendee rows name their picture (picture_url), GET /attendee-pictures/{serial}.png, a green
 * 96x96 square, which the match list's attendee rows show.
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

final class AttendeePictures extends Handler {

    static final String CONTEXT = "/attendee-pictures/";
    static final Color GREEN = new Color(0x2e, 0x7d, 0x32);

    private AttendeePictures(BackendServer server) {
        super(server);
    }

    static void register(HttpServer http, BackendServer server) {
        http.createContext(CONTEXT, new AttendeePictures(server));
    }

    /** Gives each attendee row of the attendee database its picture on the server at the base URL. */
    static void write(Connection connection, String baseUrl) throws SQLException {
        try (Statement st = connection.createStatement()) {
            st.execute("ALTER TABLE attendee ADD COLUMN picture_url TEXT");
        }
        try (PreparedStatement ps = connection.prepareStatement("UPDATE attendee SET picture_url = ? || serial || '.png'")) {
            ps.setString(1, baseUrl + CONTEXT.substring(1));
            ps.executeUpdate();
        }
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        EventData.Attendee attendee = server.getData().attendees.stream()
                .filter(a -> path.equals(a.serial + ".png")).findFirst().orElse(null);
        if (attendee == null) {
            sendJson(exchange, 404, error(404, "no picture " + path));
            return;
        }
        sendPicture(exchange, 96, 96, GREEN);
    }
}
