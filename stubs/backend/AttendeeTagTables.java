/*
 * Stand-in for the event backend (stubs/backend): the tags of the attendee database (tag: serial
 * and its text; attendee_tag_links: which attendee has which tag), which an attendee's details
 * show in their tags section. Omar (602) and Lena (601) have tags.
 */
package backend;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

final class AttendeeTagTables {

    /** The tags: serial, text. */
    private static final Object[][] TAGS = {
            {1L, "Kotlin"},
            {2L, "Offline sync"},
            {3L, "Data"},
    };

    /** The links: attendee, tag. */
    private static final long[][] LINKS = {
            {602, 2}, {602, 3}, {601, 1},
    };

    private AttendeeTagTables() {
    }

    /** Writes the tags and their links into the attendee database, whose tag table is made. */
    static void write(Connection connection) throws SQLException {
        try (Statement st = connection.createStatement()) {
            st.execute("CREATE TABLE attendee_tag_links (attendee INTEGER, tag INTEGER)");
        }
        try (PreparedStatement ps = connection.prepareStatement("INSERT INTO tag (serial, tag) VALUES (?, ?)")) {
            for (Object[] tag : TAGS) {
                ps.setLong(1, (Long) tag[0]);
                ps.setString(2, (String) tag[1]);
                ps.executeUpdate();
            }
        }
        try (PreparedStatement ps = connection.prepareStatement("INSERT INTO attendee_tag_links VALUES (?, ?)")) {
            for (long[] link : LINKS) {
                ps.setLong(1, link[0]);
                ps.setLong(2, link[1]);
                ps.executeUpdate();
            }
        }
    }
}
