/*
 * Stand-in for the event backend (stubs/backend): the event database's index ("index": the
 * listed entities the entity search, search_type=et, and the index sections of the search
 * screen look in), filled from the event's speakers: a row each under the speaker's serial, with
 * the speaker's title and company as subtitle, the biography as description and the display type
 * (subtype) et_speaker.
 */
package backend;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

final class SearchIndexTables {

    private SearchIndexTables() {
    }

    static void write(Connection connection, EventData data) throws SQLException {
        try (Statement st = connection.createStatement()) {
            st.execute("CREATE TABLE \"index\" (serial INTEGER PRIMARY KEY, original_serial TEXT, name TEXT, subtitle TEXT, description TEXT, picture_url TEXT, subtype TEXT)");
        }
        try (PreparedStatement ps = connection.prepareStatement("INSERT INTO \"index\" VALUES (?, ?, ?, ?, ?, NULL, 'et_speaker')")) {
            for (EventData.Speaker speaker : data.speakers) {
                ps.setLong(1, speaker.serial);
                ps.setString(2, String.valueOf(speaker.serial));
                ps.setString(3, speaker.name);
                ps.setString(4, speaker.title + ", " + speaker.company);
                ps.setString(5, speaker.biography);
                ps.executeUpdate();
            }
        }
    }
}
