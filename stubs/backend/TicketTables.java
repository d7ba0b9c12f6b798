/*
 * Stand-in for the event backend (stubs/backend): the ticket shop link of a session
 * (event.tickets_url), which the app's session rows show as a ticket button that opens the link.
 * The keynote (101) sells its tickets at TICKETS_URL.
 */
package backend;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

final class TicketTables {

    static final String TICKETS_URL = "https://tickets.example.com/demo-conf/keynote";

    private TicketTables() {
    }

    static void write(Connection connection) throws SQLException {
        try (Statement st = connection.createStatement()) {
            st.execute("ALTER TABLE event ADD COLUMN tickets_url TEXT");
        }
        try (PreparedStatement ps = connection.prepareStatement("UPDATE event SET tickets_url = ? WHERE serial = ?")) {
            ps.setString(1, TICKETS_URL);
            ps.setLong(2, 101);
            ps.executeUpdate();
        }
    }
}
