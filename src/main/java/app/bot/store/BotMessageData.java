/*
 * Base class for bot message payloads whose feed items, each a BotEntityType plus a numeric id,
 * are saved as a JSON string. serialize and deserialize are final and pass the work to the nested
 * codec, which reaches the items only through getFeedItems and setFeedItems; the base versions
 * keep nothing, so a subclass must override both to retain items. Encoding writes one "all" array
 * of type and id objects. Decoding accepts that array or, when it is absent, the older layout of
 * one id array per feed type. Bad entries are logged and skipped without aborting the rest.
 */
package app.bot.store;

import com.selbero.azimov.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BotMessageData implements SerializableData {
    public List<CompoundDataItem> getFeedItems() {
        return Collections.emptyList();
    }

    /**
     * The base version discards the list, so decoding into a subclass that does not override this
     * has no visible effect.
     */
    protected void setFeedItems(List<CompoundDataItem> items) {
    }

    public List<CompoundDataItem> getFeedItemsFor(BotEntityType type) {
        return Collections.emptyList();
    }

    /**
     * Final so every subclass shares one storage format: a JSON object holding an "all" array,
     * which is empty for an empty feed.
     */
    @Override
    public final String serialize() {
        return new BotMessageDataCodec(this).encode();
    }

    @Override
    public final void deserialize(String data) {
        // Text that is not a JSON object is ignored and the current items stay as they were; null
        // data also leaves them unchanged.
        try {
            new BotMessageDataCodec(this).decode(data);
        } catch (JSONException ignore) {
        }
    }

    public final static class BotMessageDataCodec {
        private final BotMessageData botMessageData;

        BotMessageDataCodec(BotMessageData botMessageData) {
            this.botMessageData = botMessageData;
        }

        public final void decode(String data) throws JSONException {
            if (data != null) {
                JSONObject jsonObject = new JSONObject(data);
                // optJSONArray gives null when the key is missing or is not an array, and that is
                // what selects the older per-type layout below.
                JSONArray allArray = jsonObject.optJSONArray("all");
                if (allArray != null) {
                    botMessageData.setFeedItems(fromJsonArray(allArray));
                } else {
                    // Older format: one id array per feed type
                    List<CompoundDataItem> list = new ArrayList<>();
                    // The call order fixes the merged list order: all sessions first, then
                    // speakers, artists, exhibitors, entities and locations, each keeping its own
                    // array order; a missing key adds nothing.
                    readFeedArray(BotEntityType.SESSION, jsonObject.optJSONArray("FEED_session"), list);
                    readFeedArray(BotEntityType.SPEAKER, jsonObject.optJSONArray("FEED_speaker"), list);
                    readFeedArray(BotEntityType.ARTIST, jsonObject.optJSONArray("FEED_artist"), list);
                    readFeedArray(BotEntityType.EXHIBITOR, jsonObject.optJSONArray("FEED_exhibitor"), list);
                    readFeedArray(BotEntityType.ENTITY, jsonObject.optJSONArray("FEED_entity"), list);
                    readFeedArray(BotEntityType.LOCATION, jsonObject.optJSONArray("FEED_location"), list);
                    botMessageData.setFeedItems(list);
                }
            }
        }

        public final String encode() {
            JSONObject root = new JSONObject();

            try {
                JSONArray jsonArray = toJsonArray(botMessageData.getFeedItems());

                root.put("all", jsonArray);

            } catch (JSONException ex) {
                Logger.log("BotMessageData", ex.getMessage());
            }

            return root.toString();
        }

        /**
         * Each element must read as a long; one that does not is logged and skipped, and the loop
         * continues with the next index.
         */
        private void readFeedArray(BotEntityType type, JSONArray jsonArray, List<CompoundDataItem> items) {
            if (jsonArray != null) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        long id = jsonArray.getLong(i);
                        items.add(new CompoundDataItem(type, id));
                    } catch (JSONException ex) {
                        Logger.log("BotMessageData", ex.getMessage());
                    }
                }
            }
        }

        private JSONArray toJsonArray(List<CompoundDataItem> feedItems) {
            JSONArray jsonArray = new JSONArray();
            for (CompoundDataItem item : feedItems) {
                try {
                    JSONObject itemJson = new JSONObject();
                    // The enum constant name is written so fromJsonArray can restore the type with
                    // BotEntityType.valueOf; renaming a constant makes stored items with the old
                    // name be skipped on decode.
                    itemJson.put("type", item.getType().name());
                    itemJson.put("", item.getId());

                    jsonArray.put(itemJson);
                } catch (JSONException ex) {
                    Logger.log("BotMessageData", ex.getMessage());
                }
            }
            return jsonArray;
        }

        private List<CompoundDataItem> fromJsonArray(JSONArray jsonArray) {
            List<CompoundDataItem> items = new ArrayList<>();

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String typeStr = jsonObject.getString("type");
                        long id = jsonObject.getLong("");
                        items.add(new CompoundDataItem(BotEntityType.valueOf(typeStr), id));
                    } catch (JSONException | IllegalArgumentException ex) {
                        Logger.log("BotMessageData", ex.getMessage());
                    }
                }
            }

            return items;
        }
    }
}
