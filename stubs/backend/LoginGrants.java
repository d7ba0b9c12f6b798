/*
 * Stand-in for the event backend (stubs/backend): what the password login (POST /v1/login,
 * LoginHandler) answers besides the token pair, as the app's login answer reader (ProfileSyncer)
 * keeps it: the attendee's id ("user_id", her serial) and the permissions the event grants its
 * attendees ("permissions", each name to 1): the attendee list, the attendees' stream (/psn) and
 * connections.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class LoginGrants {

    /** The permissions every attendee of the event holds. */
    static final String[] PERMISSIONS = {"attendee_list", "attendee_stream", "action_connections"};

    /** The attendees' serials by email (lower case), of the event served last. */
    private static final Map<String, Long> SERIALS = new ConcurrentHashMap<>();

    private LoginGrants() {
    }

    /** Takes the attendees of the event served. */
    static void serve(EventData data) {
        SERIALS.clear();
        for (EventData.Attendee attendee : data.attendees) {
            if (attendee.email != null) {
                SERIALS.put(attendee.email.trim().toLowerCase(Locale.ROOT), attendee.serial);
            }
        }
    }

    /** Adds the attendee's id and the permissions to the login answer of the email. */
    static void addTo(JsonObject answer, String email) {
        Long serial = SERIALS.get(email.trim().toLowerCase(Locale.ROOT));
        if (serial != null) {
            answer.addProperty("user_id", serial);
        }
        JsonObject permissions = new JsonObject();
        for (String permission : PERMISSIONS) {
            permissions.addProperty(permission, 1);
        }
        answer.add("permissions", permissions);
    }
}
