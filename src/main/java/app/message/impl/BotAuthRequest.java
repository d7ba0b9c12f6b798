/*
 * Base for the two bot login calls: it posts to the live_authenticate endpoint with a JSON content
 * type and, when the response succeeds, stores the returned access and refresh tokens in the
 * current user's prefs before reporting. execute puts its own callback on the parent, which wraps
 * the one given to setCallback, so the tokens are already stored when the caller learns the
 * result.
 */
package app.message.impl;

import android.content.Context;

import com.selbero.azimov.api.ApiType;
import com.selbero.azimov.callbacks.KeyValueStore;
import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.services.AuthApiRequest;
import com.selbero.azimov.util.AppUtils;

import app.info.PrefsProvider;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

abstract class BotAuthRequest extends AuthApiRequest {
  protected final PrefsProvider tokenStore;
  /**
   * Caller's callback, kept here rather than passed to super so the wrapper set in execute runs
   * first.
   */
  private ApiRequest.ObjectCallback callback;

  BotAuthRequest(Context context) {
     super(context, ApiType.live_authenticate);
     tokenStore = new PrefsProvider();
  }

  /**
   * Both keys are read before any put, so a body missing "token" or "refresh" returns false and
   * leaves the stored tokens unchanged.
   */
  private boolean saveTokens(String userId, String body) {
    boolean success = AppUtils.hasText(body);
    if (success) {
      try {
        JSONObject json = new JSONObject(body);
        String accessToken = json.getString("token");
        String refreshToken = json.getString("refresh");
        KeyValueStore prefs = tokenStore.getEventPrefs(userId);
        prefs.put("chat_bot_token", accessToken);
        prefs.put("chat_bot_refresh_token", refreshToken);
      } catch (JSONException e) {
        success = false;
      }
    }
    return success;
  }

  @Override
  public void execute() {
    // Set again on every execute; the caller sees true only when the request succeeded and both
    // tokens were saved.
    super.setCallback((ApiRequest.ObjectCallback) (success, request, data) -> {
      boolean result = success && saveTokens(userId, request.getResponse());
      if (callback != null) {
        callback.onResult(result, request, data);
      }
    });
    super.execute();
  }

  @Override
  public ApiRequest setCallback(ApiRequest.ObjectCallback cb) {
    // Does not reach the parent; execute wires this callback in behind the token-saving step.
    callback = cb;
    return this;
  }

  @Override
  protected boolean prepareConnection(HttpURLConnection connection) throws IOException {
    // Set before the parent prepares the connection.
    connection.setRequestProperty("Content-Type", "application/json");

    return super.prepareConnection(connection);
  }
}
