/*
 * Stand-in for the event backend (stubs/backend): the event database's intro pages
 * (intro_page), the pages the app shows at startup (type "startup") or after a login ("login"),
 * read by the app's DbMigration.fetchIntros.
 */
package backend;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

final class IntroTables {

    private IntroTables() {
    }

    /**
     * Two startup pages, each shown once: a welcome page (its negative button skips on) and the
     * last page, whose button ends the intro.
     */
    static void write(Connection connection) throws SQLException {
        try (Statement st = connection.createStatement()) {
            st.execute("CREATE TABLE intro_page (serial INTEGER PRIMARY KEY, type TEXT, title TEXT, description TEXT, image_url TEXT, positive_label TEXT, negative_label TEXT, display_mode TEXT, sort_order INTEGER, is_last INTEGER)");
        }
        try (PreparedStatement ps = connection.prepareStatement("INSERT INTO intro_page VALUES (?, 'startup', ?, ?, NULL, ?, ?, 'once', ?, ?)")) {
            Object[][] pages = {
                    {1, "Welcome to Demo Conference", "Your schedule, the speakers and the venue in one app.", "Next", "Skip", 1, 0},
                    {2, "Plan your days", "Star the sessions you want to attend and get a reminder before they start.", "Get started", null, 2, 1},
            };
            for (Object[] page : pages) {
                for (int i = 0; i < page.length; i++) {
                    ps.setObject(i + 1, page[i]);
                }
                ps.executeUpdate();
            }
        }
    }
}
