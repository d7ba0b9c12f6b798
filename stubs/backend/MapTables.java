/*
 * Stand-in for the event backend (stubs/backend): the map tables of the event database. The map
 * regions (map_region: a floor or area, its map's address, position and zoom; an indoor region
 * names its map project in tiles_url), the venues of each region (venue_map_region_links, and the
 * venue's own map_region), an empty index (event_type), and the settings that give the indoor
 * map its find-me button (by GPS).
 */
package backend;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

final class MapTables {

    /** The regions: serial, name, subtitle, key, indoor map, centre feature, sort order, venues. */
    private static final Object[][] REGIONS = {
            {1L, "Harbour Hall", "Ground and first floor", "harbour_hall", 1, "301", 1, new long[]{301, 302}},
            {2L, "Garden", "Outside", "garden", 0, null, 2, new long[]{303}},
    };

    /** The customer and project of the indoor map, as tiles_url names them. */
    static final String CUSTOMER = "demo";
    static final String PROJECT = "harbour";

    private MapTables() {
    }

    /**
     * Writes the map tables into the event database.
     *
     * @param settings the backend's settings (CONFIG_api_base_url gives the map server's address)
     */
    static void write(Connection connection, Map<String, String> settings) throws SQLException {
        try (Statement st = connection.createStatement()) {
            st.execute("CREATE TABLE map_region (serial INTEGER PRIMARY KEY, name TEXT, subtitle TEXT, key TEXT, tiles_url TEXT, gps_lat REAL, gps_long REAL, zoom_level INTEGER, min_zoom INTEGER, max_zoom INTEGER, show_main_map INTEGER, sort_order INTEGER, ocean_map INTEGER, is_layer INTEGER, is_meridian INTEGER, is_deep_map INTEGER, deep_map_centre_id TEXT, meridian_map_id TEXT)");
            st.execute("CREATE TABLE venue_map_region_links (venue INTEGER, map_region INTEGER)");
            st.execute("ALTER TABLE venue ADD COLUMN map_region INTEGER");
            // The index entries (event types) and their venues, which a venue's favorite falls through to: none here
            st.execute("CREATE TABLE IF NOT EXISTS event_type (serial INTEGER PRIMARY KEY, name TEXT, venue_ref INTEGER)");
        }
        String mapServer = settings.getOrDefault("CONFIG_api_base_url", "http://127.0.0.1/") + "map/v2";
        try (PreparedStatement region = connection.prepareStatement(
                "INSERT INTO map_region VALUES (?, ?, ?, ?, ?, 53.5461, 9.9663, 17, 14, 20, 1, ?, 0, 0, 0, ?, ?, NULL)");
             PreparedStatement link = connection.prepareStatement("INSERT INTO venue_map_region_links VALUES (?, ?)");
             PreparedStatement venue = connection.prepareStatement("UPDATE venue SET map_region = ? WHERE serial = ?")) {
            for (Object[] row : REGIONS) {
                boolean indoor = (Integer) row[4] == 1;
                region.setLong(1, (Long) row[0]);
                region.setString(2, (String) row[1]);
                region.setString(3, (String) row[2]);
                region.setString(4, (String) row[3]);
                region.setString(5, indoor
                        ? mapServer + "?customer_name=" + CUSTOMER + "&project_name=" + PROJECT + "&live=true"
                        : mapServer + "/tiles/" + row[3]);
                region.setInt(6, (Integer) row[6]);
                region.setInt(7, (Integer) row[4]);
                region.setString(8, (String) row[5]);
                region.executeUpdate();
                for (long serial : (long[]) row[7]) {
                    link.setLong(1, serial);
                    link.setLong(2, (Long) row[0]);
                    link.executeUpdate();
                    venue.setLong(1, (Long) row[0]);
                    venue.setLong(2, serial);
                    venue.executeUpdate();
                }
            }
        }
        // The indoor map's find-me button, locating by GPS
        try (PreparedStatement ps = connection.prepareStatement("INSERT OR IGNORE INTO settings_kv VALUES (?, 'true', NULL)")) {
            for (String key : new String[]{"CONFIG_lanbemex_find_my_location", "CONFIG_lanbemex_find_my_location_with_gps"}) {
                ps.setString(1, key);
                ps.executeUpdate();
            }
        }
    }
}
