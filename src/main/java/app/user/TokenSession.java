package app.user;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An authenticated user session using a captured token
 */
public class TokenSession extends UserSession {

    public TokenSession(JSONObject object, long postTime) throws JSONException {
        token = object.getString("token");
        // postTime must be in milliseconds since the epoch; for example postTime 1000 and
        // "seconds" 3600 give expiresAt 3601000.
        expiresAt = postTime + TimeUnit.SECONDS.toMillis(object.getInt("seconds"));
        refreshToken = object.getString("refresh");
        // Any missing field, including the nested user object, throws JSONException, so no
        // half-built session is returned.
        userId = object.getJSONObject("user").getString("id");
    }

    /**
     * Builds a session from values already stored in preferences; the numeric user ID is kept as
     * text to match the JSON constructor.
     */
    public TokenSession(long userId, String token, String refresh, long expires) {
        this.userId = String.valueOf(userId);
        this.token = token;
        this.refreshToken = refresh;
        this.expiresAt = expires;
    }

    /**
     * Fixed provider key of the default sync session
     *
     * @return String
     */
    @Override
    public String getProviderKey() {
        // Every TokenSession shares this key, so a set keeps only one of them.
        return "eb";
    }
}
