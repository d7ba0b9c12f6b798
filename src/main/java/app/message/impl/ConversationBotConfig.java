/*
 * Builds and caches the map from logical bot data names to JSON field names. A bundled JSON
 * resource gives the default, and the Settings2 value of the same name replaces it when present.
 * onDatabaseChanged drops the cache, so the next getKeyMap rebuilds it.
 */
package app.message.impl;

import com.selbero.azimov.Controller;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.content.AppInfo;
import com.selbero.azimov.util.Logger;

import app.resources.AppResources;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationBotConfig implements AppInfo.Listener {
  /**
   * volatile so a rebuilt or cleared map is seen across threads; two first calls at once may each
   * build a map, and the last write stays.
   */
  private volatile Map<String, String> configMap = null;

  public Map<String, String> getKeyMap() {
    // Read once into a local so a concurrent reset cannot make this call return null.
    Map<String, String> result = configMap;
    if (result == null) {
      // If the resource does not parse, this empty object stays as the fallback passed to
      // Settings2.
      JSONObject configJson = new JSONObject();
      try {
        String defaultKeymap =
            Controller.getAppContext().getString(AppResources.CONFIG_conversation_bot_data_key_map_eventbase);
        configJson = new JSONObject(defaultKeymap);
      } catch (JSONException ex) {
        Logger.log("EbBotApiConfig", ex.getMessage());
      }

      JSONObject keymap = Settings2.getJSONObject("CONFIG_conversation_bot_data_key_map_eventbase",
          configJson);

      Iterator<String> keyCollection = keymap.keys();
      Map<String, String> configMap = new HashMap<>();
      // A value that cannot be read as a string ends the copy; entries copied before it are kept.
      try{
        while (keyCollection.hasNext()) {
          String key = keyCollection.next();
          configMap.put(key, keymap.getString(key));
        }
      } catch (JSONException ex) {
        Logger.log("EbBotApiConfig", ex.getMessage());
      }

      this.configMap = configMap;
      result = configMap;
    }

    return result;
  }

  @Override
  public void onDatabaseChanged() {
    configMap = null;
  }
}
