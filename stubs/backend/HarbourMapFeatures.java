/*
 * Stand-in for the event backend (stubs/backend): the query database of the indoor map package
 * (mapdata/query_db.sqlite3, as the package's resource list names it) that MapHandler serves. It
 * holds the map's levels (level, name), its floor height and its features: each with a type and a
 * centre (x longitude, y latitude, z altitude = level times floor height) and its attributes
 * (name, level, and original_serial, the serial of the venue it stands for), and the walkways
 * between them (routing_edges) on which the routing engine finds its paths.
 */
package backend;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

final class HarbourMapFeatures {

    /** Metres between two levels. */
    static final double FLOOR_HEIGHT = 4.0;

    /** The levels: level, name. */
    private static final Object[][] LEVELS = {
            {0, "Ground floor"},
            {1, "First floor"},
    };

    /** The features: id, type, longitude, latitude, level, name, original serial (null: no venue). */
    private static final Object[][] FEATURES = {
            {1L, "room", 9.9661, 53.5461, 0, "Main Hall", "301"},
            {2L, "room", 9.9665, 53.5463, 1, "Room Atlas", "302"},
            {3L, "entrance", 9.9659, 53.5460, 0, "Entrance", null},
            {4L, "corridor", 9.9661, 53.5460, 0, "Hall corridor", null},
            {5L, "corridor", 9.9663, 53.5460, 0, "Lift lobby", null},
            {6L, "lift", 9.9663, 53.5462, 0, "Lift", null},
            {7L, "lift", 9.9663, 53.5462, 1, "Lift", null},
            {8L, "corridor", 9.9665, 53.5462, 1, "Atlas corridor", null},
    };

    /** The walkways between features: from id, to id, type (0 on foot, 1 stairs, 2 lift). */
    private static final int[][] ROUTING_EDGES = {
            {3, 4, 0}, {1, 4, 0}, {4, 5, 0}, {5, 6, 0}, {6, 7, 2}, {7, 8, 0}, {8, 2, 0},
    };

    private HarbourMapFeatures() {
    }

    /** The query database's file, as bytes. */
    static byte[] queryDatabase() throws IOException {
        Path file = Files.createTempFile("query_db", ".sqlite3");
        try {
            Files.delete(file);
            try (Connection connection = EventDatabase.connect(file)) {
                write(connection);
            }
            return Files.readAllBytes(file);
        } catch (SQLException e) {
            throw new IOException("Could not write the map's query database", e);
        } finally {
            Files.deleteIfExists(file);
        }
    }

    private static void write(Connection connection) throws SQLException {
        try (Statement st = connection.createStatement()) {
            st.execute("CREATE TABLE settings (key TEXT PRIMARY KEY, value TEXT)");
            st.execute("CREATE TABLE levels (level INTEGER PRIMARY KEY, name TEXT)");
            st.execute("CREATE TABLE features (id INTEGER PRIMARY KEY, type TEXT, x REAL, y REAL, z REAL)");
            st.execute("CREATE TABLE feature_attributes (feature_id INTEGER, key TEXT, value TEXT)");
            st.execute("CREATE TABLE routing_edges (from_id INTEGER, to_id INTEGER, type INTEGER)");
        }
        try (PreparedStatement ps = connection.prepareStatement("INSERT INTO settings VALUES ('floor_height', ?)")) {
            ps.setString(1, String.valueOf(FLOOR_HEIGHT));
            ps.executeUpdate();
        }
        try (PreparedStatement ps = connection.prepareStatement("INSERT INTO levels VALUES (?, ?)")) {
            for (Object[] level : LEVELS) {
                ps.setInt(1, (Integer) level[0]);
                ps.setString(2, (String) level[1]);
                ps.executeUpdate();
            }
        }
        try (PreparedStatement ps = connection.prepareStatement("INSERT INTO routing_edges VALUES (?, ?, ?)")) {
            for (int[] edge : ROUTING_EDGES) {
                for (int i = 0; i < 3; i++) ps.setInt(i + 1, edge[i]);
                ps.executeUpdate();
            }
        }
        try (PreparedStatement feature = connection.prepareStatement("INSERT INTO features VALUES (?, ?, ?, ?, ?)");
             PreparedStatement attribute = connection.prepareStatement("INSERT INTO feature_attributes VALUES (?, ?, ?)")) {
            for (Object[] row : FEATURES) {
                long id = (Long) row[0];
                int level = (Integer) row[4];
                feature.setLong(1, id);
                feature.setString(2, (String) row[1]);
                feature.setDouble(3, (Double) row[2]);
                feature.setDouble(4, (Double) row[3]);
                feature.setDouble(5, level * FLOOR_HEIGHT);
                feature.executeUpdate();
                String[][] attributes = {{"name", (String) row[5]}, {"level", String.valueOf(level)}, {"original_serial", (String) row[6]}};
                for (String[] pair : attributes) {
                    if (pair[1] == null) continue;
                    attribute.setLong(1, id);
                    attribute.setString(2, pair[0]);
                    attribute.setString(3, pair[1]);
                    attribute.executeUpdate();
                }
            }
        }
    }
}
