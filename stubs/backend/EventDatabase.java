/*
 * Stand-in for the event backend (stubs/backend): writes the SQLite databases that the app
 * downloads, the event database and the attendee database, from EventData. Needs an SQLite JDBC
 * driver (org.sqlite.JDBC) at run time.
 */
package backend;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class EventDatabase {

    private EventDatabase() {
    }

    /**
     * The event database: info, sessions (event) with their access rows (Allowed, all enabled) and
     * data extensions (data_extensions), venues (venue categories empty), categories with their
     * closure, speakers, the settings (settings_kv), the theme (all loaded before the main screen), the side menu (navigation_section,
     * navigation_item and the items' roles, navigation_role), the launcher's shortcuts (application_shortcut), the chat bots with their sources and
     * introductions, and the beacons and their actions (beacon_device, beacon_action and their links).
     *
     * @param settings key-values for settings_kv, on top of the event's own settings
     */
    public static byte[] buildEventDatabase(EventData data, Map<String, String> settings) throws IOException {
        return build(connection -> {
            try (Statement st = connection.createStatement()) {
                st.execute("CREATE TABLE info (serial INTEGER PRIMARY KEY, db_version INTEGER, name TEXT, language TEXT, timezone TEXT)");
                st.execute("CREATE TABLE venue (serial INTEGER PRIMARY KEY, original_serial TEXT, name TEXT, subtitle TEXT, description TEXT, address_street TEXT, gps_lat REAL, gps_long REAL, picture_url TEXT)");
                st.execute("CREATE TABLE event (serial INTEGER PRIMARY KEY, original_serial TEXT, name TEXT, name_index TEXT, subtitle TEXT, description TEXT, time_start TEXT, time_stop TEXT, venue INTEGER, picture_url TEXT, is_tba INTEGER, show_whatson INTEGER, favoritable INTEGER, details_display_type TEXT)");
                st.execute("CREATE TABLE event_category (serial INTEGER PRIMARY KEY, name TEXT, sort_order INTEGER, parent_ref INTEGER, show_in_filters INTEGER)");
                st.execute("CREATE TABLE event_event_category_links (event INTEGER, event_category INTEGER)");
                st.execute("CREATE TABLE event_category_closure (parent_ref INTEGER, child_ref INTEGER, depth INTEGER)");
                st.execute("CREATE TABLE speaker (serial INTEGER PRIMARY KEY, name TEXT, title TEXT, company TEXT, biography TEXT, picture_url TEXT)");
                st.execute("CREATE TABLE event_speaker_links (event INTEGER, speaker INTEGER)");
                st.execute("CREATE TABLE data_extensions (serial_ref INTEGER, table_name TEXT, key TEXT, title TEXT, value TEXT, sort_order INTEGER)");
                st.execute("CREATE TABLE venue_category (serial INTEGER PRIMARY KEY, name TEXT, sort_order INTEGER, parent_ref INTEGER)");
                st.execute("CREATE TABLE venue_venue_category_links (venue INTEGER, venue_category INTEGER)");
                st.execute("CREATE TABLE venue_category_closure (parent_ref INTEGER, child_ref INTEGER, depth INTEGER)");
                st.execute("CREATE TABLE Allowed (id TEXT, type TEXT, allowed INTEGER)");
                st.execute("CREATE TABLE settings_kv (key TEXT PRIMARY KEY, value TEXT, default_value TEXT)");
                st.execute("CREATE TABLE theme (name TEXT, type TEXT, value TEXT, resolution TEXT, os TEXT, requirement TEXT)");
                st.execute("CREATE TABLE bot (id INTEGER PRIMARY KEY, name TEXT, avatar TEXT)");
                st.execute("CREATE TABLE bot_source (id INTEGER PRIMARY KEY, name TEXT)");
                st.execute("CREATE TABLE bot_bot_source (id INTEGER PRIMARY KEY, bot_id INTEGER, bot_source_id INTEGER)");
                st.execute("CREATE TABLE bot_introduction_message (id INTEGER PRIMARY KEY, text TEXT)");
                st.execute("CREATE TABLE bot_bot_introduction_message (id INTEGER PRIMARY KEY, bot_id INTEGER, bot_introduction_message_id INTEGER, sort_order INTEGER)");
                st.execute("CREATE TABLE navigation_section (_id INTEGER PRIMARY KEY, title TEXT, expanded INTEGER, platform TEXT, sort_order INTEGER)");
                st.execute("CREATE TABLE navigation_item (_id INTEGER PRIMARY KEY, section_id INTEGER, title TEXT, subtitle TEXT, link_url TEXT, icon TEXT, platform TEXT, sort_order INTEGER)");
                st.execute("CREATE TABLE navigation_role (_id INTEGER PRIMARY KEY, navigation_item_id INTEGER, role_id TEXT)");
                st.execute("CREATE TABLE application_shortcut (serial INTEGER PRIMARY KEY, title TEXT, subtitle TEXT, picture_url TEXT, link_url TEXT, sort_order INTEGER)");
                st.execute("CREATE TABLE beacon_device (identifier TEXT PRIMARY KEY, label TEXT, namespace TEXT, key TEXT, type TEXT)");
                st.execute("CREATE TABLE beacon_action (action_id TEXT PRIMARY KEY, trigger_type TEXT, retrigger_interval INTEGER, action_url TEXT, track_active_beacons INTEGER, track_footfall INTEGER, message TEXT, group_message TEXT, group_action_url TEXT, alert_settings TEXT)");
                st.execute("CREATE TABLE beacon_device_beacon_action_links (beacon_action TEXT, beacon_device TEXT)");
            }
            try (PreparedStatement ps = connection.prepareStatement("INSERT INTO beacon_device VALUES (?, ?, NULL, NULL, 'ibeacon')");
                 PreparedStatement link = connection.prepareStatement("INSERT INTO beacon_device_beacon_action_links VALUES (?, ?)")) {
                for (EventData.BeaconDevice beacon : data.beacons) {
                    ps.setString(1, beacon.identifier);
                    ps.setString(2, beacon.label);
                    ps.executeUpdate();
                    for (String action : beacon.actions) {
                        link.setString(1, action);
                        link.setString(2, beacon.identifier);
                        link.executeUpdate();
                    }
                }
            }
            try (PreparedStatement ps = connection.prepareStatement("INSERT INTO beacon_action VALUES (?, ?, ?, ?, ?, 0, ?, NULL, NULL, NULL)")) {
                for (EventData.BeaconAction action : data.beaconActions) {
                    ps.setString(1, action.actionId);
                    ps.setString(2, action.triggerType);
                    ps.setLong(3, action.retriggerInterval);
                    ps.setString(4, action.actionUrl);
                    ps.setInt(5, action.trackActiveBeacons);
                    ps.setString(6, action.message);
                    ps.executeUpdate();
                }
            }
            try (PreparedStatement ps = connection.prepareStatement("INSERT INTO navigation_section VALUES (?, ?, 1, 'all', ?)")) {
                for (EventData.NavigationSection section : data.navigationSections) {
                    ps.setLong(1, section.id);
                    ps.setString(2, section.title);
                    ps.setInt(3, section.sortOrder);
                    ps.executeUpdate();
                }
            }
            try (PreparedStatement ps = connection.prepareStatement("INSERT INTO navigation_item VALUES (?, ?, ?, '', ?, '', 'all', ?)");
                 PreparedStatement role = connection.prepareStatement("INSERT INTO navigation_role (navigation_item_id, role_id) VALUES (?, ?)")) {
                for (EventData.NavigationItem item : data.navigationItems) {
                    ps.setLong(1, item.id);
                    ps.setLong(2, item.sectionId);
                    ps.setString(3, item.title);
                    ps.setString(4, item.linkUrl);
                    ps.setInt(5, item.sortOrder);
                    ps.executeUpdate();
                    for (String roleId : item.roles) {
                        role.setLong(1, item.id);
                        role.setString(2, roleId);
                        role.executeUpdate();
                    }
                }
            }
            try (PreparedStatement ps = connection.prepareStatement("INSERT INTO application_shortcut VALUES (?, ?, ?, NULL, ?, ?)")) {
                for (EventData.Shortcut shortcut : data.applicationShortcuts) {
                    ps.setLong(1, shortcut.serial);
                    ps.setString(2, shortcut.title);
                    ps.setString(3, shortcut.subtitle);
                    ps.setString(4, shortcut.linkUrl);
                    ps.setInt(5, shortcut.sortOrder);
                    ps.executeUpdate();
                }
            }
            try (PreparedStatement ps = connection.prepareStatement("INSERT INTO info VALUES (1, ?, ?, ?, ?)")) {
                ps.setInt(1, data.dbVersion);
                ps.setString(2, data.name);
                ps.setString(3, data.language);
                ps.setString(4, data.timezone);
                ps.executeUpdate();
            }
            try (PreparedStatement ps = connection.prepareStatement("INSERT INTO venue VALUES (?, ?, ?, ?, ?, ?, ?, ?, NULL)")) {
                for (EventData.Venue venue : data.venues) {
                    ps.setLong(1, venue.serial);
                    ps.setString(2, String.valueOf(venue.serial));
                    ps.setString(3, venue.name);
                    ps.setString(4, venue.subtitle);
                    ps.setString(5, venue.description);
                    ps.setString(6, venue.addressStreet);
                    setDouble(ps, 7, venue.gpsLat);
                    setDouble(ps, 8, venue.gpsLong);
                    ps.executeUpdate();
                }
            }
            try (PreparedStatement ps = connection.prepareStatement("INSERT INTO event_category VALUES (?, ?, ?, ?, ?)");
                 PreparedStatement closure = connection.prepareStatement("INSERT INTO event_category_closure VALUES (?, ?, ?)")) {
                for (EventData.Category category : data.categories) {
                    ps.setLong(1, category.serial);
                    ps.setString(2, category.name);
                    ps.setInt(3, category.sortOrder);
                    setLong(ps, 4, category.parentRef);
                    ps.setInt(5, category.showInFilters);
                    ps.executeUpdate();
                    // A category is its own ancestor at depth 0, then each parent up to the root.
                    int depth = 0;
                    for (EventData.Category up = category; up != null && depth <= data.categories.size();
                         up = up.parentRef == null ? null : data.category(up.parentRef), depth++) {
                        closure.setLong(1, up.serial);
                        closure.setLong(2, category.serial);
                        closure.setInt(3, depth);
                        closure.executeUpdate();
                    }
                }
            }
            try (PreparedStatement ps = connection.prepareStatement("INSERT INTO speaker VALUES (?, ?, ?, ?, ?, NULL)")) {
                for (EventData.Speaker speaker : data.speakers) {
                    ps.setLong(1, speaker.serial);
                    ps.setString(2, speaker.name);
                    ps.setString(3, speaker.title);
                    ps.setString(4, speaker.company);
                    ps.setString(5, speaker.biography);
                    ps.executeUpdate();
                }
            }
            try (PreparedStatement ps = connection.prepareStatement("INSERT INTO event VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, NULL, 0, 1, 1, NULL)");
                 PreparedStatement categoryLink = connection.prepareStatement("INSERT INTO event_event_category_links VALUES (?, ?)");
                 PreparedStatement speakerLink = connection.prepareStatement("INSERT INTO event_speaker_links VALUES (?, ?)");
                 PreparedStatement extension = connection.prepareStatement("INSERT INTO data_extensions VALUES (?, 'e', ?, ?, ?, ?)");
                 PreparedStatement allowed = connection.prepareStatement("INSERT INTO Allowed VALUES (?, 'event', 1)")) {
                for (EventData.Session session : data.sessions) {
                    allowed.setString(1, String.valueOf(session.serial));
                    allowed.executeUpdate();
                    ps.setLong(1, session.serial);
                    ps.setString(2, String.valueOf(session.serial));
                    ps.setString(3, session.name);
                    ps.setString(4, session.name == null ? null : session.name.toLowerCase(java.util.Locale.ROOT));
                    ps.setString(5, session.subtitle);
                    ps.setString(6, session.description);
                    ps.setString(7, session.timeStart);
                    ps.setString(8, session.timeStop);
                    setLong(ps, 9, session.venue);
                    ps.executeUpdate();
                    for (Long category : session.categories) {
                        categoryLink.setLong(1, session.serial);
                        categoryLink.setLong(2, category);
                        categoryLink.executeUpdate();
                    }
                    for (Long speaker : session.speakers) {
                        speakerLink.setLong(1, session.serial);
                        speakerLink.setLong(2, speaker);
                        speakerLink.executeUpdate();
                    }
                    writeDataExtensions(extension, session.serial, session.dataExtensions);
                }
            }
            try (PreparedStatement ps = connection.prepareStatement("INSERT INTO bot VALUES (?, ?, NULL)");
                 PreparedStatement source = connection.prepareStatement("INSERT INTO bot_source (name) VALUES (?)", Statement.RETURN_GENERATED_KEYS);
                 PreparedStatement sourceLink = connection.prepareStatement("INSERT INTO bot_bot_source (bot_id, bot_source_id) VALUES (?, ?)");
                 PreparedStatement intro = connection.prepareStatement("INSERT INTO bot_introduction_message (text) VALUES (?)", Statement.RETURN_GENERATED_KEYS);
                 PreparedStatement introLink = connection.prepareStatement("INSERT INTO bot_bot_introduction_message (bot_id, bot_introduction_message_id, sort_order) VALUES (?, ?, ?)")) {
                for (EventData.Bot bot : data.bots) {
                    ps.setLong(1, bot.id);
                    ps.setString(2, bot.name);
                    ps.executeUpdate();
                    for (String name : bot.sources) {
                        source.setString(1, name);
                        sourceLink.setLong(1, bot.id);
                        sourceLink.setLong(2, insertedId(source));
                        sourceLink.executeUpdate();
                    }
                    for (int i = 0; i < bot.introductions.size(); i++) {
                        intro.setString(1, bot.introductions.get(i));
                        introLink.setLong(1, bot.id);
                        introLink.setLong(2, insertedId(intro));
                        introLink.setInt(3, i);
                        introLink.executeUpdate();
                    }
                }
            }
            IntroTables.write(connection);
            try (PreparedStatement ps = connection.prepareStatement("INSERT INTO theme VALUES (?, ?, ?, NULL, 'all', 'pre-main')")) {
                for (EventData.ThemeEntry entry : data.theme) {
                    ps.setString(1, entry.name);
                    ps.setString(2, entry.type);
                    ps.setString(3, entry.value);
                    ps.executeUpdate();
                }
            }
            ScreenData.write(connection);
            try (PreparedStatement ps = connection.prepareStatement("INSERT OR REPLACE INTO settings_kv VALUES (?, ?, NULL)")) {
                for (Map<String, String> source : java.util.List.of(data.settings, settings)) {
                    for (Map.Entry<String, String> entry : source.entrySet()) {
                        ps.setString(1, entry.getKey());
                        ps.setString(2, entry.getValue());
                        ps.executeUpdate();
                    }
                }
            }
            MapTables.write(connection, settings);
            TicketTables.write(connection);
            SponsorBanners.write(connection, settings);
            SearchIndexTables.write(connection, data);
            LinksAndPages.write(connection, data, settings);
        });
    }

    /**
     * The attendee database, attached by the app as "attendees": info (key, value) with its
     * version, and the attendees with their pictures on the server at the base URL and their data
     * extensions (data_extensions, table 'a'). The app saves an attendee's profile into both tables
     * (UserManager): the row's names, active and details_display_type, and one extension row a key.
     */
    public static byte[] buildAttendeeDatabase(EventData data, String baseUrl) throws IOException {
        return build(connection -> {
            try (Statement st = connection.createStatement()) {
                st.execute("CREATE TABLE info (key TEXT PRIMARY KEY, value TEXT)");
                st.execute("CREATE TABLE attendee (serial INTEGER PRIMARY KEY, first_name TEXT, last_name TEXT, name TEXT, company TEXT, title TEXT, email TEXT, active INTEGER, details_display_type TEXT)");
                st.execute("CREATE TABLE data_extensions (serial_ref INTEGER, table_name TEXT DEFAULT 'a', key TEXT, title TEXT, value TEXT, sort_order INTEGER, UNIQUE (serial_ref, key))");
                st.execute("CREATE TABLE tag (serial INTEGER PRIMARY KEY, tag TEXT)");
            }
            try (PreparedStatement ps = connection.prepareStatement("INSERT INTO info VALUES ('version', ?)")) {
                ps.setString(1, data.attendeeDbVersion);
                ps.executeUpdate();
            }
            try (PreparedStatement ps = connection.prepareStatement("INSERT INTO attendee VALUES (?, ?, ?, ?, ?, ?, ?, NULL, NULL)");
                 PreparedStatement extension = connection.prepareStatement("INSERT INTO data_extensions VALUES (?, 'a', ?, ?, ?, ?)")) {
                for (EventData.Attendee attendee : data.attendees) {
                    ps.setLong(1, attendee.serial);
                    ps.setString(2, attendee.firstName);
                    ps.setString(3, attendee.lastName);
                    ps.setString(4, attendee.firstName + " " + attendee.lastName);
                    ps.setString(5, attendee.company);
                    ps.setString(6, attendee.title);
                    ps.setString(7, attendee.email);
                    ps.executeUpdate();
                    writeDataExtensions(extension, attendee.serial, attendee.dataExtensions);
                }
            }
            AttendeeTagTables.write(connection);
            AttendeePictures.write(connection, baseUrl);
        });
    }

    private interface Writer {
        void write(Connection connection) throws SQLException;
    }

    private static byte[] build(Writer writer) throws IOException {
        Path file = Files.createTempFile("backend", ".sqlite");
        try {
            Files.delete(file);
            try (Connection connection = connect(file)) {
                writer.write(connection);
            }
            return Files.readAllBytes(file);
        } catch (SQLException e) {
            throw new IOException("Could not write " + file, e);
        } finally {
            Files.deleteIfExists(file);
        }
    }

    /**
     * Opens the file through the driver itself rather than DriverManager, which refuses a driver
     * seen through another class loader (the tests' sandbox).
     */
    static Connection connect(Path file) throws SQLException {
        Driver driver;
        try {
            driver = (Driver) Class.forName("org.sqlite.JDBC").getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new SQLException("No SQLite JDBC driver (org.sqlite.JDBC) on the class path", e);
        }
        return driver.connect("jdbc:sqlite:" + file, new Properties());
    }

    /** Runs the insert and gives the row id it made. */
    private static long insertedId(PreparedStatement insert) throws SQLException {
        insert.executeUpdate();
        try (java.sql.ResultSet keys = insert.getGeneratedKeys()) {
            keys.next();
            return keys.getLong(1);
        }
    }

    /** Writes the record's data extension rows, in their order, with the insert of its table. */
    private static void writeDataExtensions(PreparedStatement extension, long serial, List<EventData.DataExtension> rows) throws SQLException {
        for (int i = 0; i < rows.size(); i++) {
            EventData.DataExtension row = rows.get(i);
            extension.setLong(1, serial);
            extension.setString(2, row.key);
            extension.setString(3, row.title);
            extension.setString(4, row.value);
            extension.setInt(5, i);
            extension.executeUpdate();
        }
    }

    private static void setLong(PreparedStatement ps, int index, Long value) throws SQLException {
        if (value == null) {
            ps.setNull(index, Types.INTEGER);
        } else {
            ps.setLong(index, value);
        }
    }

    private static void setDouble(PreparedStatement ps, int index, Double value) throws SQLException {
        if (value == null) {
            ps.setNull(index, Types.REAL);
        } else {
            ps.setDouble(index, value);
        }
    }
}
