/*
 * Stand-in for the event backend (stubs/backend): the accounts that the create account form
 * (/create_account, FormSubmitter) makes.
 *   POST /v1/accounts    multipart form fields, one for each field of the event's form
 *        (CONFIG_create_account_fields) under its key: email and password make the account, which
 *        then logs in with them (/v1/login): 200 {"token":T,"refresh_token":R} with a fresh token
 *        pair that the token check knows; 400 without both; 409 when the address has an account.
 * Registered in LoginHandler.register, whose attendees and passwords it adds to.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public final class AccountsHandler implements HttpHandler {

    public static final String ACCOUNTS = "/v1/accounts";

    private final LoginHandler login;

    private AccountsHandler(LoginHandler login) {
        this.login = login;
    }

    static void register(HttpServer http, LoginHandler login) {
        http.createContext(ACCOUNTS, new AccountsHandler(login));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!exchange.getRequestURI().getPath().equals(ACCOUNTS)) {
                LoginHandler.send(exchange, 404, "text/plain", "");
            } else if (!exchange.getRequestMethod().equals("POST")) {
                LoginHandler.send(exchange, 405, "text/plain", "");
            } else {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, String> form = LoginHandler.formFields(exchange.getRequestHeaders().getFirst("Content-Type"), body);
                String email = form.get("email");
                String password = form.get("password");
                if (email == null || email.trim().isEmpty() || password == null || password.isEmpty()) {
                    LoginHandler.send(exchange, 400, "text/plain", "email and password are required");
                    return;
                }
                String token = login.addAccount(email, password);
                if (token == null) {
                    LoginHandler.send(exchange, 409, "text/plain", "An account for " + email + " exists");
                    return;
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("token", token);
                answer.addProperty("refresh_token", UUID.randomUUID().toString());
                LoginHandler.send(exchange, 200, "application/json; charset=utf-8", answer.toString());
            }
        } catch (RuntimeException e) {
            LoginHandler.send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }
}
