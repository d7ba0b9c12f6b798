/*
 * Stand-in for the event backend (stubs/backend): what the password login (POST /v1/login,
 * LoginHandler) answers besides the token pair, as the app's login answer reader (ProfileSyncer)
 * keeps it: the attendee's id ("user_id", her serial) and the permissions the event grants its
 * attendees ("permissions", each name to 1): the attendee list, the attendees' stream (/psn) and
 * connections, and her roles ("roles", each {"id","name"}).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class LoginGrants {

    /** The permissions every attendee of the event holds. */
    static final String[] PERMISSIONS = {"attendee_list", "attendee_stream", "action_connections"};

    /** The attendees' serials by email (lower case), of the event served last. */
    private static final Map<String, Long> SERIALS = new ConcurrentHashMap<>();

    /** The attendees' roles by email (lower case), of the event served last. */
    private static final Map<String, List<EventData.Role>> ROLES = new ConcurrentHashMap<>();

    private LoginGrants() {
    }

    /** Takes the attendees of the event served. */
    static void serve(EventData data) {
        SERIALS.clear();
        ROLES.clear();
        for (EventData.Attendee attendee : data.attendees) {
            if (attendee.email != null) {
                SERIALS.put(attendee.email.trim().toLowerCase(Locale.ROOT), attendee.serial);
                ROLES.put(attendee.email.trim().toLowerCase(Locale.ROOT), attendee.roles);
            }
        }
    }

    /** Adds the attendee's id, the permissions and her roles to the login answer of the email. */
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
        JsonArray roles = new JsonArray();
        for (EventData.Role role : ROLES.getOrDefault(email.trim().toLowerCase(Locale.ROOT), List.of())) {
            JsonObject each = new JsonObject();
            each.addProperty("id", role.id);
            each.addProperty("name", role.name);
            roles.add(each);
        }
        answer.add("roles", roles);
    }
}
