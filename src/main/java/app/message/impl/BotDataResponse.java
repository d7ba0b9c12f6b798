/*
 * Turns the "data" object of a bot reply into lists of typed ids. getFeedItemsFor picks a logical
 * name for each entity type, looks it up in the key map from ConversationBotConfig to find the
 * real JSON field, and wraps each long in that array as a CompoundDataItem. Types outside the
 * switch go to the parent. A missing mapping gives an empty list, and a bad field gives an empty
 * or partial list rather than an exception.
 */
package app.message.impl;

import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.Logger;

import app.bot.store.BotEntityType;
import app.bot.store.BotMessageData;
import app.bot.store.CompoundDataItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BotDataResponse extends BotMessageData
{
  private final JSONObject data;
  private final Map<String, String> keyMap;

  BotDataResponse(ConversationBotConfig config, JSONObject data)
  {
    this.data = data;
    // Holds the map returned at construction; a later cache reset in the config does not change
    // this instance.
    this.keyMap = config.getKeyMap();
  }

  private List<CompoundDataItem> getLocationIds()
  {
    List<CompoundDataItem> compoundDataItems = new ArrayList<>();
    String dataKey = keyMap.get("location");
    if (AppUtils.hasText(dataKey))
    {
      try
      {
        // Example: key map {"location": "locs"} with data {"locs": [4, 7]} gives two LOCATION
        // items, 4 and 7.
        JSONArray ids = data.getJSONArray(dataKey);
        for (int i = 0, l = ids.length(); i < l; i++)
        {
          compoundDataItems.add(new CompoundDataItem(BotEntityType.LOCATION, ids.getLong(i)));
        }
      }
      catch (JSONException e)
      {
        // Items added before the failing element stay in the list, so [4, "x", 7] returns only 4.
        Logger.log("EbBotDataResponse", e.getMessage());
      }
    }

    return compoundDataItems;
  }

  private List<CompoundDataItem> getSessionIds()
  {
    List<CompoundDataItem> compoundDataItems = new ArrayList<>();
    String dataKey = keyMap.get("session");
    if (AppUtils.hasText(dataKey))
    {
      try
      {
        JSONArray ids = data.getJSONArray(dataKey);
        for (int i = 0, l = ids.length(); i < l; i++)
        {
          compoundDataItems.add(new CompoundDataItem(BotEntityType.SESSION, ids.getLong(i)));
        }
      }
      catch (JSONException e)
      {
        Logger.log("EbBotDataResponse", e.getMessage());
      }
    }

    return compoundDataItems;
  }

  @Override
  public List<CompoundDataItem> getFeedItemsFor(BotEntityType entityType)
  {

    // SPEAKER, ARTIST, EXHIBITOR and ENTITY go through getIds with a fixed logical name; SESSION
    // and LOCATION follow the same steps in their own methods.
    switch (entityType)
    {
      case SESSION:
        return getSessionIds();
      case SPEAKER:
        return getIds("speaker", entityType);
      case ARTIST:
        return getIds("artist", entityType);
      case EXHIBITOR:
        return getIds("exhibitor", entityType);
      case ENTITY:
        return getIds("entity", entityType);
      case LOCATION:
        return getLocationIds();
      default:
        return super.getFeedItemsFor(entityType);
    }
  }

  private List<CompoundDataItem> getIds(String type, BotEntityType entityType)
  {
    List<CompoundDataItem> compoundDataItems = new ArrayList<>();
    String dataKey = keyMap.get(type);
    // An unmapped or empty key skips the lookup and returns an empty list.
    if (AppUtils.hasText(dataKey))
    {
      try
      {
        JSONArray ids = data.getJSONArray(dataKey);
        for (int i = 0, l = ids.length(); i < l; i++)
        {
          compoundDataItems.add(new CompoundDataItem(entityType, ids.getLong(i)));
        }
      }
      catch (JSONException e)
      {
        Logger.log("EbBotDataResponse", e.getMessage());
      }
    }

    return compoundDataItems;
  }
}
