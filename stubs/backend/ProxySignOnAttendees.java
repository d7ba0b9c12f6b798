/*
 * Stand-in for the event backend (stubs/backend): which attendee each single sign-on of the
 * attendee proxy is. The sign-on page is a service not rebuilt here; the token it hands out
 * (the "password" the app posts to the proxy's auth method, ProxyAuthHandler) names the attendee
 * by serial or email. The proxy's requests (ProxyHandler) then know the account ("sso_id",
 * "gtcmobile:...") as that attendee.
 * The backend's check of the account (AccountVerifyHandler) opens that attendee's session: its
 * answer carries a fresh token pair and the attendee's id ("user_id", her serial), which the app
 * keeps as it keeps a login's answer (AccountVerifier, ProfileSyncer).
 * Told each sign-on by ProxyAuthHandler; asked by ProxyHandler.attendee and AccountVerifyHandler.
 */
package backend;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class ProxySignOnAttendees {

    /** The sign-on token by account (sso_id). */
    private static final Map<String, String> SIGNED_ON = new ConcurrentHashMap<>();

    private ProxySignOnAttendees() {
    }

    static void signedOn(String ssoId, String signOnToken) {
        SIGNED_ON.put(ssoId, signOnToken);
    }

    /** The attendee (serial or email) the account's sign-on names; an account of no sign-on is its own id. */
    static String attendeeOf(String ssoId) {
        return SIGNED_ON.getOrDefault(ssoId, ssoId);
    }

    /** Adds the session of the account's attendee to the check's answer: a token pair and her id. */
    static void addSession(Map<String, Object> answer, String ssoId, BackendServer server) {
        String attendee = attendeeOf(ssoId);
        answer.put("token", server.login.openSession());
        answer.put("refresh_token", UUID.randomUUID().toString());
        for (EventData.Attendee each : server.getData().attendees) {
            if (attendee.equals(String.valueOf(each.serial)) || attendee.equalsIgnoreCase(each.email)) {
                answer.put("user_id", each.serial);
            }
        }
    }
}
