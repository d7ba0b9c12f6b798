/*
 * Stand-in for the event backend (stubs/backend): the event database's index ("index": the
 * listed entities the entity search, search_type=et, and the index sections of the search
 * screen look in), filled from the event's speakers: a row each under the speaker's serial, with
 * the speaker's title and company as subtitle, the biography as description and the display type
 * (subtype) et_speaker. Its categories (index_category, the /indexes and /index_category screens'
 * categories) are those of event_type_category (ScreenData), and index_index_category_links puts
 * each entry in the categories of the sessions its speaker speaks at; event_index_links links
 * each session to the entries of its speakers (a session's speakers, a speaker's sessions).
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
        try (Statement st = connection.createStatement()) {
            st.execute("CREATE TABLE index_category (serial INTEGER PRIMARY KEY, name TEXT, sort_order INTEGER, parent_ref INTEGER)");
            st.execute("CREATE TABLE index_index_category_links (\"index\" INTEGER, index_category INTEGER)");
            st.execute("INSERT INTO index_category SELECT serial, name, sort_order, parent_ref FROM event_type_category");
            st.execute("INSERT INTO index_index_category_links SELECT DISTINCT speakers.speaker, links.event_type_category"
                    + " FROM event_event_type_category_links links JOIN event_speaker_links speakers ON speakers.event = links.event");
            st.execute("CREATE TABLE event_index_links (event INTEGER, \"index\" INTEGER)");
            st.execute("INSERT INTO event_index_links SELECT event, speaker FROM event_speaker_links");
        }
    }
}
