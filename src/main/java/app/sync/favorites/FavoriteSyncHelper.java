/*
 * Translates between local favorite data and the proxy's JSON. It reads which favorite types are
 * configured, turns unsynced items into a request body, and parses the reply into response items
 * grouped by type. The codes "e", "et", "v" and "a" map to event, index, venue and attendee in
 * both directions, so requests and responses use the same codes. After a response is applied,
 * removeInactiveFavorites deletes the externally synced rows of one type that the reply no longer
 * lists. It can optionally keep favorited sessions that need registration, which it finds through
 * getRegisteredSerials. All settings come from the ProxyConfig passed to the constructor.
 */
package app.sync.favorites;

import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.services.FavoriteSyncApi.ObjectType;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.StringUtils;

import app.core.sync.config.ProxyConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sqlcipher.database.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteSyncHelper {

    private static final String logTag = "f";

    /**
     * Source of the favorite type codes, the sync-enabled flag and the keep-registered-sessions
     * setting.
     */
    private final ProxyConfig syncPreferences;

    public FavoriteSyncHelper(final ProxyConfig syncPreferences) {
        this.syncPreferences = syncPreferences;
    }

    /**
     * @return the supported favorite types for the sync based on
     *         those currently enabled in the settings.
     */
    public Set<ObjectType> getFavoriteTypes() {
        // Because this is a set, a code listed twice gives one type. Unknown or unreadable codes
        // are logged and skipped, so the result can be empty, which FavoriteSyncApi treats as
        // nothing to sync.
        final Set<ObjectType> favoriteTypes = new HashSet<>();
        JSONArray favTypesArray = syncPreferences.getFavoriteTypeCodes();
        for (int i = 0; i < favTypesArray.length(); i++) {
            try {
                String favTypeCode = favTypesArray.getString(i);
                ObjectType objectType = favTypeFromCode(favTypeCode);
                if (objectType == null) {
                    Logger.log(logTag, "getFavTypes: unable to " +
                            "find favorite type for: " + favTypeCode);
                } else {
                    favoriteTypes.add(objectType);
                }
            } catch (JSONException e) {
                Logger.log(logTag, "getFavTypes: " + e.getMessage());
            }
        }

        return favoriteTypes;
    }

    public Boolean isSyncEnabled() {
        return syncPreferences.isFavoriteSyncEnabled();
    }

    /**
     * @return the json body request for the sync.
     */
    public JSONObject createRequestJson(final String syncUrl, final String syncCredential,
            final List<FavoriteSyncItem> favoritesToSync) {
        JSONObject requestJson = new JSONObject();

        try {
            requestJson.put("sso_id", syncUrl);
            // sso_token is added only when the credential has text.
            if (AppUtils.hasText(syncCredential)) {
                requestJson.put("sso_token", syncCredential);
            }

            JSONArray favsArray = new JSONArray();

            // Each item becomes one array entry. For example, an index favorite with value 1 is
            // sent as type "et" and value "1", with the value written as a string rather than a
            // number.
            for (FavoriteSyncItem favSyncItem : favoritesToSync) {
                JSONObject favJson = new JSONObject();
                favJson.put("object_id", favSyncItem.getObjectId());
                favJson.put("type", favTypeToCode(favSyncItem.getType()));
                favJson.put("subtype", favSyncItem.getSubtype());
                favJson.put("timestamp", favSyncItem.getTimestamp());
                favJson.put("value", String.valueOf(favSyncItem.getValue()));
                favsArray.put(favJson);
            }

            requestJson.put("data", favsArray);

        } catch (JSONException e) {
            // On a JSON error the partly filled object is still returned, so the body can lack
            // some fields or the data array.
            Logger.log(logTag, "createRequestJson: " + e.getMessage());
        }

        return requestJson;
    }

    /**
     * @return a {@link FavoriteSyncResponse} from the given {@link JSONObject}.
     *
     * @throws JSONException if the response cannot be parsed.
     */
    public FavoriteSyncResponse parseResponse(final JSONObject responseJson)
            throws JSONException {

        // A missing error_code defaults to 0, which the caller treats as success. A missing
        // request_id or msg becomes null.
        String requestId = responseJson.optString("request_id", null);
        String msg = responseJson.optString("msg", null);
        int errorCode = responseJson.optInt("error_code", 0);

        final JSONArray responseDataArray = responseJson.optJSONArray("data");
        final Map<ObjectType, List<FavoriteSyncResponse.ResponseItem>> itemMap =
                new HashMap<>();
        if (responseDataArray != null) {
            // One timestamp, taken at parse time, is given to every item. No date is read from the
            // response.
            final Date now = new Date();
            for (int i = 0; i < responseDataArray.length(); i++) {
                try {
                    final JSONObject itemJson = responseDataArray.getJSONObject(i);

                    ObjectType type =
                            favTypeFromCode(itemJson.getString("type"));
                    // Items with an unrecognized type are dropped without logging. Items missing
                    // type, object_id or value throw inside the try and are logged and skipped, so
                    // one bad entry does not stop the rest from being parsed.
                    if (type != null) {

                        final String objectId = itemJson.getString("object_id");
                        int value = itemJson.getInt("value");
                        int itemErrorCode = itemJson.optInt("error_code", 0);

                        // Creates the list for a type the first time that type appears, so the map
                        // only holds types that actually occur in the reply.
                        List<FavoriteSyncResponse.ResponseItem> typeList = itemMap.get(type);
                        if (typeList == null) {
                            typeList = new ArrayList<>();
                            itemMap.put(type, typeList);
                        }

                        typeList.add(
                                new FavoriteSyncResponse.ResponseItem(
                                        objectId, type, now, value, itemErrorCode));

                    }

                } catch (JSONException jsonException) {
                    Logger.log(logTag, "parseResponse: error parsing response item: " +
                            jsonException.getMessage());
                }

            }

        }

        // Types with no items in the reply are absent from the map rather than mapped to empty
        // lists.
        return new FavoriteSyncResponse(requestId, itemMap, msg, errorCode);

    }

    /**
     * @return the favorite type for the given type string.
     */
    public ObjectType favTypeFromCode(final String favType) {

        // Null or empty codes map to null, as does any unrecognized code.
        if (TextUtils.isEmpty(favType)) {
            return null;
        }

        switch (favType) {
            case "e":
                return ObjectType.event;
            case "et":
                return ObjectType.index;
            case "v":
                return ObjectType.venue;
            case "a":
                return ObjectType.attendee;
        }

        return null;
    }

    /**
     * @return the string code for the given favorite type.
     */
    public String favTypeToCode(final ObjectType objectType) {
        // Inverse of favTypeFromCode. Any other enum constant gives null.
        switch (objectType) {
            case event:
                return "e";
            case index:
                return "et";
            case venue:
                return "v";
            case attendee:
                return "a";
        }
        return null;
    }

    /**
     * Removes all externally synced favorites that are not included in the given set.
     *
     * @param objectType    the object type to remove
     * @param userDB        the user database
     * @param cacheDatabase the cached database to read registration serials from.
     * @param pid           the current pid
     * @param activeSerials the active serials to maintain
     */
    public void removeInactiveFavorites(final ObjectType objectType, final SQLiteDatabase userDB,
            final SQLiteDatabase cacheDatabase,
            final String pid, Set<String> activeSerials) {

        // Copying into a new set leaves the caller's activeSerials unchanged when registered
        // sessions are added below.
        final Set<String> serialsToMaintain = new HashSet<>();
        if (activeSerials != null) {
            serialsToMaintain.addAll(activeSerials);
        }

        // Applies only to events, and only when the config asks for it. Active session favorites
        // that need registration are then kept even if the reply dropped them.
        if (objectType == ObjectType.event && syncPreferences.keepRegisteredSessions()) {
            final Set<String> registeredSessions =
                    getRegisteredSerials(
                            userDB, cacheDatabase, pid);
            serialsToMaintain.addAll(registeredSessions);
        }

        String whereClause = "";
        // With nothing to keep, the clause becomes just "synchronised_ext = 1 AND pid = ?", which
        // removes every externally synced row of this type for the given pid.
        if (!serialsToMaintain.isEmpty()) {
            // With serials 12 and 40 the clause becomes "serial NOT IN (12,40) AND
            // synchronised_ext = 1 AND pid = ?". The order inside the list follows the set's
            // iteration and does not change the result. Serials are written into the SQL text,
            // while pid is bound as an argument.
            whereClause = whereClause + "serial NOT IN (" +
                    TextUtils.join(",", serialsToMaintain) + ") AND ";
        }
        whereClause = whereClause + "synchronised_ext = 1 AND pid = ?";

        // The table is chosen by object type. A type with no table leaves tableName null, and
        // nothing is deleted.
        String tableName = null;
        switch (objectType) {
            case event:
                tableName = "EventFavorites";
                break;
            case index:
                tableName = "IndexFavorites";
                break;
            case venue:
                tableName = "VenueFavorites";
                break;
            case attendee:
                tableName = "AttendeeFavorites";
                break;
            default:
                break;
        }
        if (tableName != null) {
            try {
                // Errors are only logged, so the caller's surrounding transaction carries on.
                userDB.delete(tableName, whereClause, new String[]{pid});
            } catch (SQLiteException | IllegalStateException e) {
                Logger.log(logTag, "processResponse: isActiveFavoritesOnly=true, error removing " +
                        "attendee favorite: " + e.getMessage());
            }
        }
    }

    /**
     * @return the set of session serials the given profile is registered for.
     */
    public Set<String> getRegisteredSerials(final SQLiteDatabase userDB,
            final SQLiteDatabase cacheDatabase,
            final String pid) {

        Set<String> registeredItems = new HashSet<>();
        Cursor extSyncedFavoriteCursor = null;
        Cursor registeredEvents = null;
        try {
            // First step: read the serials of this profile's active event favorites from the user
            // database.
            extSyncedFavoriteCursor = userDB.query("EventFavorites",
                    new String[]{"serial"},
                    "pid = ? AND active <> 0", new String[]{pid}, null, null, null);

            // create a list of the session serial values
            final List<String> favoriteSessionSerials = new ArrayList<>();
            while (extSyncedFavoriteCursor.moveToNext()) {
                favoriteSessionSerials.add(String.valueOf(extSyncedFavoriteCursor.getLong(0)));
            }

            // check for each serial if it represents a registered event.
            if (!favoriteSessionSerials.isEmpty()) {
                // This runs only when favorites were found, so the second query never gets an
                // empty IN list.
                final String favoriteSessionSerialsString =
                        StringUtils.join(favoriteSessionSerials, ",");
                // Second step, in the cache database: keep only the serials whose event has a
                // non-zero registration_requirement.
                registeredEvents = cacheDatabase.query("event", new String[]{"serial"},
                        "registration_requirement <> 0 AND serial IN (" +
                                favoriteSessionSerialsString + ")", null, null, null, null);
                while (registeredEvents.moveToNext()) {
                    registeredItems.add(String.valueOf(registeredEvents.getLong(0)));
                }
            }

        } catch (SQLiteException | IllegalStateException e) {
            // On a query error, whatever was collected so far is returned, which may be an empty
            // set. Both cursors are closed in every case.
            Logger.log(logTag, "getRegisteredSessions: " + e.getMessage());
        } finally {
            CursorUtils.closeQuietly(extSyncedFavoriteCursor);
            CursorUtils.closeQuietly(registeredEvents);
        }

        return registeredItems;
    }

}
