/*
 * Stand-in for the event backend (stubs/backend): which attendee each single sign-on of the
 * attendee proxy is. The sign-on page is a service not rebuilt here; the token it hands out
 * (the "password" the app posts to the proxy's auth method, ProxyAuthHandler) names the attendee
 * by serial or email. The proxy's requests (ProxyHandler) then know the account ("sso_id",
 * "gtcmobile:...") as that attendee.
 * Told each sign-on by ProxyAuthHandler; asked by ProxyHandler.attendee.
 */
package backend;

import java.util.Map;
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
}
