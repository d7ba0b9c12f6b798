/*
 * Works out which auth source the app uses from the stored "auth_source" setting. When the setting
 * is absent or unusable, it falls back to "eventbase" if the multi-db picker is enabled, else
 * "proxy". isProxy compares the result with "proxy", and subclasses can override either step.
 */
package proxy.auth

import android.util.Log
import app.config.AppConfig
import com.selbero.azimov.Settings2
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Helper for determining the auth source from settings
 */
open class ProxyAuthSourceHelper {
  
  open fun getAuthSource(): String {
    
    val authSource = Settings2.getString("auth_source") ?: return getDefaultAuthSource()
    
    return try {
      // The setting may hold a JSON object whose "type" field wins, or a plain string used as is.
      // An object without "type", a number, a boolean or text that fails to parse yields the
      // default; for example {"type":"proxy"} gives "proxy".
      when (val json = JSONTokener(authSource).nextValue()) {
        is JSONObject -> json.optString("type", getDefaultAuthSource())
        is String -> json
        else -> getDefaultAuthSource()
      }
    }
    catch (e: JSONException) {
      Log.d(TAG, "getAuthSource: JSONException: ${e.message}")
      getDefaultAuthSource()
    }
    
  }
  
  protected open fun getDefaultAuthSource(): String =
    if (AppConfig.isMultiDbPickerEnabled()) "eventbase" else "proxy"
  
  open fun isProxy(): Boolean = getAuthSource() == "proxy"
  
  companion object {
    private const val TAG = "ProxyAuthSourceHelper"
  }
}
