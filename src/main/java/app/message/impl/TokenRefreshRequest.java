/*
 * Trades the stored bot tokens for new ones: getParams sends the user's current refresh and access
 * tokens, and BotAuthRequest overwrites them with the reply.
 */
package app.message.impl;

import android.content.Context;

import com.selbero.azimov.callbacks.KeyValueStore;

import java.util.Map;

class TokenRefreshRequest extends BotAuthRequest {

  TokenRefreshRequest(Context context) {
    super(context);
  }

  @Override
  protected Map<String, Object> getParams() {
    Map<String, Object> params = super.getParams();
    KeyValueStore prefs = tokenStore.getEventPrefs(userId);
    // A token not yet stored is sent as an empty string.
    params.put("refresh", prefs.getString("chat_bot_refresh_token", ""));
    params.put("token", prefs.getString("chat_bot_token", ""));
    return params;
  }
}
