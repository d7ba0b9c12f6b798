/*
 * Stand-in for the event backend (stubs/backend): the check of an attendee's external account,
 * which the external logins call (com.selbero.azimov.services.AccountVerifier, from
 * ExternalAuthService.verifyAccount) once the single sign-on's proxy has answered.
 *   POST /v1/accounts/verify   multipart form fields account_type, external_user_id (the proxy's
 *        sso_id) and external_token (its sso_token):
 *        200 {"has_access":true} when the proxy's auth method (ProxyAuthHandler) handed out that
 *        token for that account, with the session of the sign-on's attendee (token, refresh_token,
 *        user_id: ProxySignOnAttendees.addSession); 403 {"has_access":false,"error_code":403} for another pair;
 *        400 without the id or the token.
 * Registered in BackendServer.start: AccountVerifyHandler.register(http, server); ProxyAuthHandler
 * tells it each sign-on (AccountVerifyHandler.signedOn).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountVerifyHandler extends Handler {

    public static final String VERIFY = "/v1/accounts/verify";

    /** The proxy's sign-ons: token by account (sso_id). */
    private static final Map<String, String> SIGNED_ON = new ConcurrentHashMap<>();

    AccountVerifyHandler(BackendServer server) {
        super(server);
    }

    public static AccountVerifyHandler register(HttpServer http, BackendServer server) {
        AccountVerifyHandler handler = new AccountVerifyHandler(server);
        http.createContext(VERIFY, handler);
        return handler;
    }

    /** The proxy handed out the token for the account. */
    static void signedOn(String ssoId, String ssoToken) {
        SIGNED_ON.put(ssoId, ssoToken);
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            sendJson(exchange, 405, error(405, exchange.getRequestMethod() + " " + VERIFY));
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = LoginHandler.formFields(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        String userId = form.get("external_user_id");
        String token = form.get("external_token");
        if (userId == null || userId.isEmpty() || token == null || token.isEmpty()) {
            sendJson(exchange, 400, error(400, "external_user_id and external_token are required"));
            return;
        }
        if (!token.equals(SIGNED_ON.get(userId))) {
            Map<String, Object> denied = error(403, "No sign-on of " + userId + " with that token");
            denied.put("has_access", false);
            sendJson(exchange, 403, denied);
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("has_access", true);
        ProxySignOnAttendees.addSession(answer, userId, server);
        sendJson(exchange, 200, answer);
    }
}
