/*
 * Stand-in for the event backend (stubs/backend): the event database's data of the screens of
 * fragments A to Z that event-data.json does not hold: the game's rules (a setting), the index
 * categories (event_type_category, Sponsors shown up front), the venue categories, the discover
 * tiles and the details sections a session's data extensions ask for (an app to open, its
 * category header, its venue map, a LinkedIn share row).
 */
package backend;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

final class ScreenData {

    private ScreenData() {
    }

    /** Writes the tables and rows into the event database being built (after its own tables). */
    static void write(Connection connection) throws SQLException {
        try (Statement st = connection.createStatement()) {
            st.execute("CREATE TABLE event_type_category (serial INTEGER PRIMARY KEY, name TEXT, sort_order INTEGER, parent_ref INTEGER)");
            st.execute("CREATE TABLE event_event_type_category_links (event INTEGER, event_type_category INTEGER)");
        }
        try (PreparedStatement ps = connection.prepareStatement("INSERT INTO event_type_category VALUES (?, ?, ?, NULL)");
             PreparedStatement link = connection.prepareStatement("INSERT INTO event_event_type_category_links VALUES (?, ?)")) {
            Object[][] categories = {{901, "Sponsors", 1, 101}, {902, "Exhibitors", 2, 102}, {903, "Media partners", 3, 105}};
            for (Object[] category : categories) {
                ps.setInt(1, (Integer) category[0]);
                ps.setString(2, (String) category[1]);
                ps.setInt(3, (Integer) category[2]);
                ps.executeUpdate();
                link.setInt(1, (Integer) category[3]);
                link.setInt(2, (Integer) category[0]);
                link.executeUpdate();
            }
        }
        // the venues by category: the halls and the outdoor places
        try (PreparedStatement ps = connection.prepareStatement("INSERT INTO venue_category VALUES (?, ?, ?, NULL)");
             PreparedStatement link = connection.prepareStatement("INSERT INTO venue_venue_category_links VALUES (?, ?)");
             PreparedStatement closure = connection.prepareStatement("INSERT INTO venue_category_closure VALUES (?, ?, 0)")) {
            Object[][] categories = {{701, "Halls", 1, new int[]{301, 302}}, {702, "Outdoors", 2, new int[]{303}}};
            for (Object[] category : categories) {
                ps.setInt(1, (Integer) category[0]);
                ps.setString(2, (String) category[1]);
                ps.setInt(3, (Integer) category[2]);
                ps.executeUpdate();
                closure.setInt(1, (Integer) category[0]);
                closure.setInt(2, (Integer) category[0]);
                closure.executeUpdate();
                for (int venue : (int[]) category[3]) {
                    link.setInt(1, venue);
                    link.setInt(2, (Integer) category[0]);
                    link.executeUpdate();
                }
            }
        }
        // the discover tiles: the keynote, the terrace and the main hall
        try (Statement st = connection.createStatement()) {
            st.execute("CREATE TABLE discover (table_name TEXT, serial_ref INTEGER, title TEXT, picture_url TEXT, action_key TEXT, action_value TEXT, type INTEGER, badge TEXT, group_id TEXT, sort_order INTEGER)");
        }
        try (PreparedStatement ps = connection.prepareStatement("INSERT INTO discover VALUES (?, ?, ?, NULL, NULL, NULL, ?, NULL, NULL, ?)")) {
            Object[][] tiles = {{"event", 101, "Opening Keynote", 1}, {"event", 104, "Lunch on the Terrace", 1}, {"venue", 301, "Main Hall", 1}};
            for (int i = 0; i < tiles.length; i++) {
                ps.setString(1, (String) tiles[i][0]);
                ps.setInt(2, (Integer) tiles[i][1]);
                ps.setString(3, (String) tiles[i][2]);
                ps.setInt(4, (Integer) tiles[i][3]);
                ps.setInt(5, i);
                ps.executeUpdate();
            }
        }
        try (PreparedStatement ps = connection.prepareStatement("INSERT OR REPLACE INTO settings_kv VALUES (?, ?, NULL)")) {
            ps.setString(1, "SEMANTICS_actions_rules");
            ps.setString(2, "<h1>Game rules</h1><p>Scan the codes at the booths: each earns points.</p>");
            ps.executeUpdate();
        }
        // "Schedules from Data" (103): a button that opens the schedule export app, a header with
        // its category, the map of its venue and a row that shares it on LinkedIn
        try (PreparedStatement ps = connection.prepareStatement("INSERT INTO data_extensions VALUES (103, 'event', ?, ?, ?, ?)")) {
            String[][] rows = {
                    {"action_launch", "", "{\"package_name\":\"org.example.schedulexport\",\"title\":\"Open Schedule Export\"}"},
                    {"category_header", "", "{}"},
                    {"deep_map", "", "{}"},
                    {"share", "", "{\"share\":[\"action_linkedin\"]}"}};
            for (int i = 0; i < rows.length; i++) {
                ps.setString(1, rows[i][0]);
                ps.setString(2, rows[i][1]);
                ps.setString(3, rows[i][2]);
                ps.setInt(4, 100 + i);
                ps.executeUpdate();
            }
        }
    }
}
