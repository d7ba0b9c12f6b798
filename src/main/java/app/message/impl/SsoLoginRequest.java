/*
 * Gets a first bot token by single sign-on. getParams sets userId to the current profile id and
 * sends it with an sso id built from a resource string and an HMAC-SHA256 token computed from a
 * resource key and the device's unique id; BotAuthRequest then stores the returned tokens under
 * that user.
 */
package app.message.impl;

import android.content.Context;

import app.resources.AppResources;

import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CryptoUtils;
import com.selbero.azimov.util.Logger;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

class SsoLoginRequest extends BotAuthRequest {

  SsoLoginRequest(Context context) {
    super(context);
  }

  @Override
  protected Map<String, Object> getParams() {
    Map<String, Object> params = super.getParams();
    // Set here, before the response arrives, because the parent's callback uses userId to choose
    // which prefs get the tokens.
    userId = ProfileManager.getInstance().getProfileId();
    try {
      String apiKey = AppUtils.getUniqueId(context);
      String sso_key = context.getString(AppResources.chat_bot_auth_sso);
      String ssoId = context.getString(AppResources.chat_bot_auth_sso_id, userId, apiKey);
      String ssoToken = CryptoUtils.computeHmac(sso_key, apiKey, "HmacSHA256");
      params.put("sso_id", ssoId);
      params.put("sso_token", ssoToken);
      params.put("pid", userId);
    } catch (NoSuchAlgorithmException | InvalidKeyException e) {
      // The puts come after the HMAC, so on failure the request still goes out, without the
      // sso_id, sso_token and pid params.
      Logger.log("LoginRequest", "Hmac error: " + e.getMessage());
    }

    return params;
  }
}
