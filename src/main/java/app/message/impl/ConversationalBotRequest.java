/*
 * Sends a user's query to the conversational bot endpoint. When authState.hasDownloaded is false
 * it uses its own bot token: execute first gets one through SsoLoginRequest if none is stored,
 * getParams puts it in the query, and a 401 in onFinish goes to isAuthStale, which reruns,
 * refreshes through TokenRefreshRequest, or fails once the attempts run out. The refreshing flag,
 * pending queue and last token and time are static, so they are shared by all instances; a request
 * that gets a 401 while a refresh is running queues its execute until that refresh ends.
 */
package app.message.impl;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.api.ApiType;
import com.selbero.azimov.callbacks.KeyValueStore;
import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.services.AuthApiRequest;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.Logger;

import app.config.AppConfig;
import app.info.PrefsProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

class ConversationalBotRequest extends AuthApiRequest {

  private final PrefsProvider tokenStore;
  private final ApiRequest ssoRequest;
  private final ApiRequest refreshRequest;
  private final AttendeeManager authState;
  private String botToken;
  private static boolean refreshing = false;
  private int retryCount = 0;

  /**
   * Holds the executes of requests that got a 401 during a refresh; they are drained onto the
   * network thread when the refresh ends, whether or not it succeeded.
   */
  private static ConcurrentLinkedQueue<Runnable> pendingCallbacks =
      new ConcurrentLinkedQueue<>();
  /**
   * Time and token of the last refresh; together they stop the same token from being refreshed
   * twice within the idle window.
   */
  private static long lastTokenTime;
  private static String lastToken;

  ConversationalBotRequest(Context context, AttendeeManager authState) {
    super(context, ApiType.conversational_bot);
    this.authState = authState;
    ssoRequest = new SsoLoginRequest(this.context);
    refreshRequest = new TokenRefreshRequest(this.context);
    tokenStore = new PrefsProvider();
  }

  private synchronized void refreshSession() {
    ApiRequest request = refreshRequest;
    request.setCallback((ApiRequest.ObjectCallback) (success, sentRequest, data) -> {
      // Cleared before draining so the queued requests do not see a refresh in progress.
      refreshing = false;
      while (pendingCallbacks.size() > 0) {
        ThreadManager.getNetwork().execute(pendingCallbacks.poll());
      }

      if (success) {
        retryCount = 0;
        // Cleared so the rerun's getCachedResponse falls back to the parent's value.
        cachedResponse = null;
        execute();
      } else {
        // Refresh refused: the stored token is dropped, and since lastToken equals botToken,
        // isAuthStale reruns execute, which finds no token and logs in by SSO again, unless the
        // attempts are used up.
        if (sentRequest.getStatusCode() == 401) {
          KeyValueStore prefs = tokenStore.getEventPrefs(userId);
          prefs.remove("chat_bot_token");

          isAuthStale();
        } else {
          // Clearing lastToken lets the next 401 refresh again for any token.
          lastToken = null;
          super.onFinish(false);
        }
      }
    });
    request.execute();
  }

  /**
   * Two minutes.
   */
  private static final long TIME_RESET_MILLIS = 2 * 60 * 1000L;
  private boolean isIdleTooLong() {
    return System.currentTimeMillis() - lastTokenTime > TIME_RESET_MILLIS;
  }

  /**
   * Runs on a 401; once retryCount reaches the configured maximum within the idle window, the
   * request finishes as failed.
   */
  private synchronized void isAuthStale() {
    if (refreshing) {
      pendingCallbacks.add(this::execute);
    } else {
      boolean idleTooLong = isIdleTooLong();
      // Example: with a maximum of 3, the fourth 401 within two minutes of the last refresh
      // finishes as failed; after two idle minutes another try is allowed whatever the count.
      if (retryCount < AppConfig.getApiMaxAttempts() || idleTooLong) {
        retryCount += 1;
        refreshing = true;

        // A token equal to lastToken was already sent for refresh, so execute runs again instead
        // and rereads the stored token.
        if ((botToken != null && !botToken.equals(lastToken)) || idleTooLong) {
          lastTokenTime = System.currentTimeMillis();
          lastToken = botToken;
          refreshSession();
        } else {
          execute();
        }
      } else {
        super.onFinish(false);
      }
    }
  }

  @Override
  protected Object getCachedResponse() {
    // Prefers the body string set by withData.
    return cachedResponse != null ? cachedResponse : super.getCachedResponse();
  }

  @Override
  protected Map<String, Object> getParams() {
    Map<String, Object> params = super.getParams();
    // With a downloaded attendee the parent's auth is used instead (see needsAuthToken), so no bot
    // token is added.
    if (!authState.hasDownloaded()) {
      KeyValueStore prefs = tokenStore.getEventPrefs(userId);
      botToken = prefs.getString("chat_bot_token", "");
      params.put("token", botToken);
    }

    return params;
  }

  @Override
  public void execute() {
    KeyValueStore prefs = tokenStore.getEventPrefs(userId);
    botToken = prefs.getString("chat_bot_token", "");
    // On SSO success execute runs again and takes the else branch, because a token is now stored;
    // a blank token after success counts as failure.
    if (!authState.hasDownloaded() && TextUtils.isEmpty(botToken)) {
      ApiRequest request = ssoRequest;
      request.setCallback((ApiRequest.ObjectCallback) (success, sentRequest, data) -> {
        boolean isLoaded = success;
        if (isLoaded) {
          KeyValueStore prefs2 = tokenStore.getEventPrefs(userId);
          botToken = prefs2.getString("chat_bot_token", "");

          isLoaded = AppUtils.hasText(botToken);
          if (isLoaded) {
            execute();
          }
        }

        if (!isLoaded) {
          onFinish(false);
        }
      });
      request.execute();

    } else {
      super.execute();
    }
  }

  @Override
  protected boolean needsAuthToken() {
    return authState.hasDownloaded() && super.needsAuthToken();
  }

  @Override
  protected void onFinish(boolean success) {
    // Only a 401 on bot-token auth goes to the retry path; every other result finishes normally.
    boolean requestNewToken = !authState.hasDownloaded() && !success && getStatusCode() == 401;
    if (requestNewToken) {
      isAuthStale();
    } else {
      super.onFinish(success);
    }
  }

  public ConversationalBotRequest withData(JSONObject data) {
    super.setBody(data);
    // The body is also kept as a string, which getCachedResponse returns.
    cachedResponse = data.toString();
    return this;
  }

  @Override
  public String buildUrl() {
    // The request's own address, unless a redirect has replaced it.
    String address = url != null ? url : requestUrl;
    if (TextUtils.isEmpty(address)) {
      return null;
    }

    String uri = address;
    Map<String, Object> params = getParams();
    StringBuilder query = new StringBuilder();
    for (Map.Entry<String, Object> stringObjectEntry : params.entrySet()) {
      // "?" only before the first parameter and only when the address has no query yet:
      // "host/bot?x=1" with term=hi gives "host/bot?x=1&term=hi". Values are appended as they are,
      // with no encoding here.
      String separator = (query.length() == 0 && !address.contains("?")) ? "?" : "&";
      query.append(separator).append(stringObjectEntry.getKey()).append("=").append(
          stringObjectEntry.getValue());
    }

    uri += query;

    // the query carries the auth token, so only the base address is logged
    Logger.log("BotEbApiRequest", "uri()=" + address);

    return uri;
  }
}
