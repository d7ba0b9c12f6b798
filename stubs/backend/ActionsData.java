/*
 * Stand-in for the event backend (stubs/backend): what the session actions and the matches need
 * beyond event-data.json as written. The event is moved to start a week after today (its days and
 * times of day kept): a reminder is only set for a session still to come. A session overlapping
 * the keynote, with the registration conflict lock on (the app then refuses a registration that
 * overlaps another, its alert's confirm button in the event's words), the create account form's
 * fields, and the theme's bottom bar text colour (the match screen's bottom bar reads it).
 */
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

final class ActionsData {

    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private ActionsData() {
    }

    static void add(EventData data) {
        LocalDate first = null;
        for (EventData.Session session : data.sessions) {
            LocalDate day = LocalDateTime.parse(session.timeStart, FORMAT).toLocalDate();
            first = first == null || day.isBefore(first) ? day : first;
        }
        long days = first == null ? 0 : ChronoUnit.DAYS.between(first, LocalDate.now(ZoneOffset.UTC).plusDays(7));
        for (EventData.Session session : data.sessions) {
            session.timeStart = shift(session.timeStart, days);
            session.timeStop = shift(session.timeStop, days);
        }

        EventData.Session keynote = data.sessions.get(0);
        EventData.Session overlapping = new EventData.Session();
        overlapping.serial = 110;
        overlapping.name = "Keynote Q&A";
        overlapping.subtitle = "Questions to the keynote speakers";
        overlapping.description = "Questions to the keynote speakers, while the keynote still runs.";
        overlapping.timeStart = LocalDateTime.parse(keynote.timeStart, FORMAT).plusMinutes(30).format(FORMAT);
        overlapping.timeStop = LocalDateTime.parse(keynote.timeStop, FORMAT).plusMinutes(15).format(FORMAT);
        overlapping.venue = 303L;
        data.sessions.add(overlapping);
        data.settings.put("CONFIG_local_registration_conflict_lock_enabled", "true");
        data.settings.put("SEMANTIC_local_registration_conflict_lock_alert_confirm_button", "Keep my registration");
        // The matches' types the app shows (object type:::match type -> tile), the others it drops.
        data.settings.put("CONFIG_recommendation_overrides", "{\"e:::category\":\"cell\",\"a:::company\":\"cell\"}");
        // The fields of the create account form (/create_account).
        data.settings.put("CONFIG_create_account_fields", "["
                + "{\"key\":\"name\",\"title\":\"Your name\",\"required\":true},"
                + "{\"key\":\"email\",\"type\":\"email\",\"title\":\"Email\",\"required\":true},"
                + "{\"key\":\"password\",\"type\":\"password\",\"title\":\"Password\",\"required\":true,\"min_length\":8},"
                + "{\"key\":\"password_repeat\",\"type\":\"password\",\"title\":\"Repeat the password\",\"compare_key\":\"password\"}]");

        EventData.ThemeEntry barText = new EventData.ThemeEntry();
        barText.name = "bottombar_textColor";
        barText.type = "color";
        barText.value = "#FFFFFF";
        data.theme.add(barText);
    }

    private static String shift(String time, long days) {
        return time == null ? null : LocalDateTime.parse(time, FORMAT).plusDays(days).format(FORMAT);
    }
}
