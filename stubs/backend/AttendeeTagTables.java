/*
 * Stand-in for the event backend (stubs/backend): the attendees' tags in the attendee database:
 * the tags (tag: serial, tag) and which attendee has which (attendee_tag_links: attendee, tag).
 * Lena Brandt (601) has Android and Design, Omar Said (602) Robotics.
 */
package backend;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

final class AttendeeTagTables {

    private AttendeeTagTables() {
    }

    static void write(Connection connection) throws SQLException {
        try (Statement st = connection.createStatement()) {
            st.execute("CREATE TABLE attendee_tag_links (attendee INTEGER, tag INTEGER)");
        }
        String[] tags = {"Android", "Design", "Robotics"};
        try (PreparedStatement ps = connection.prepareStatement("INSERT INTO tag VALUES (?, ?)")) {
            for (int i = 0; i < tags.length; i++) {
                ps.setLong(1, 701 + i);
                ps.setString(2, tags[i]);
                ps.executeUpdate();
            }
        }
        long[][] links = {{601, 701}, {601, 702}, {602, 703}};
        try (PreparedStatement ps = connection.prepareStatement("INSERT INTO attendee_tag_links VALUES (?, ?)")) {
            for (long[] link : links) {
                ps.setLong(1, link[0]);
                ps.setLong(2, link[1]);
                ps.executeUpdate();
            }
        }
    }
}
