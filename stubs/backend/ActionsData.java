/*
 * Stand-in for the event backend (stubs/backend): the event data that the session actions and the
 * matches need beyond event-data.json: a session a week ahead of today (the event's own sessions
 * are past, and a reminder is only set for a session still to come) and the theme's bottom bar
 * text colour (the match screen's bottom bar reads it).
 */
package backend;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

final class ActionsData {

    /** The serial of the session a week ahead. */
    static final long UPCOMING_SESSION = 110;

    private ActionsData() {
    }

    static void add(EventData data) {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        LocalDateTime start = LocalDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.DAYS).plusDays(7).withHour(9);
        EventData.Session session = new EventData.Session();
        session.serial = UPCOMING_SESSION;
        session.name = "Release Planning Workshop";
        session.subtitle = "Next week";
        session.description = "Planning the next release of the event app together.";
        session.timeStart = start.format(format);
        session.timeStop = start.plusHours(1).format(format);
        session.venue = 302L;
        data.sessions.add(session);

        EventData.ThemeEntry barText = new EventData.ThemeEntry();
        barText.name = "bottombar_textColor";
        barText.type = "color";
        barText.value = "#FFFFFF";
        data.theme.add(barText);
    }
}
