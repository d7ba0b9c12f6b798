package app.sync.favorites;

import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.agenda.FavoriteChange;
import com.selbero.azimov.callbacks.BooleanCallback;
import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DatabaseManager;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.DayBadge;
import com.selbero.azimov.content.Venue;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.content.store.VoteTable;
import com.selbero.azimov.content.store.RoleContract;
import com.selbero.azimov.content.store.StringResources;
import com.selbero.azimov.content.store.ContentDatabase;
import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.services.FavoriteSyncApi.ObjectType;
import com.selbero.azimov.services.FavoriteSyncApi.SyncResult;
import com.selbero.azimov.services.SyncPrefs;
import com.selbero.azimov.services.SyncTables;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.AllowedCursorHelper;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.DateUtils;
import com.selbero.azimov.util.Logger;

import app.config.AppConfig;
import app.info.AppInfoProvider;
import app.info.ProductBase;
import app.core.sync.config.ProxyConfig;
import app.sync.endpoint.ProxyAPIRequestFactory;
import app.core.sync.endpoint.ProxyErrorReporter;
import app.sync.endpoint.SyncEndpoint;
import app.sync.favorites.FavoriteSyncResponse.ResponseItem;
import app.proxy.registration.ProxyRegistrationApi;
import app.proxy.registration.ProxyRegistrationSyncApi2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sqlcipher.database.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes favorite sync through the proxy when external sync is enabled, then hands off to the
 * inherited native sync only if the proxy step (and, where used, the registration sync) succeeded.
 */
public class FavoriteSyncApi extends com.selbero.azimov.services.FavoriteSyncApi {

    private final ProxyConfig proxyConfig = new ProxyConfig();
    protected final FavoriteSyncHelper favoriteHelper = new FavoriteSyncHelper(proxyConfig);

    @Override
    protected void performSync(final BooleanCallback callback) {

        // check if external sync is enabled and continue with base behaviour if not
        if (!AppConfig.isFavoriteSyncEnableExternalSync()) {
            // With external sync off, the proxy path is skipped entirely and the inherited flow
            // runs unchanged.
            super.performSync(callback);
            return;
        }

        // Are there any favorites types to sync?
        final Set<ObjectType> favoriteTypes = favoriteHelper.getFavoriteTypes();
        // No configured types means nothing to send; this reports success without issuing a
        // request.
        if (favoriteTypes.isEmpty()) {
            notifyResult(callback, true);
            return;
        }

        // Get all unsynced favorites
        final List<FavoriteSyncItem> favoritesToSync = new ArrayList<>();
        for (ObjectType objectType : favoriteTypes) {
            favoritesToSync.addAll(getUnsyncedFavorites(objectType));
        }

        // attempt to sync those favorites
        createSyncTask(result -> {
            // is proxy sync enabled and was it successful?
            final boolean favSyncSuccessful =
                    favoriteHelper.isSyncEnabled() && result != null && result;

            // check if registration api is in use.
            if (ProductBase.getInstance().getRegistrationApi() instanceof ProxyRegistrationApi) {
                // With the registration API in use, the registration sync still runs even when the
                // favorites sync failed; the flag decides whether the native sync follows and
                // whether success may be reported.
                syncFavorites(callback, favSyncSuccessful);
            } else if (favSyncSuccessful) {
                runBaseSync(callback);
            } else if (callback != null) {
                // The raw result is passed through, so the callback may receive null when the
                // request produced no result.
                callback.onResult(result);
            }

        }, favoritesToSync).execute();
    }

    /**
     * Runs the basic sync method.
     */
    protected final void runBaseSync(final BooleanCallback callback) {
        super.performSync(callback);
    }

    /**
     * @return the sso id for the sync.
     */
    public String getSyncUrl() {
        return SyncPrefs.getExternalUserId();
    }

    /**
     * @return the sso token for the sync.
     */
    public String getSyncCredential() {
        return SyncPrefs.getExternalToken();
    }

    /**
     * @return an {@link ApiRequest} to send the favorites to the proxy.
     *
     * @param callback       the favoriteSyncCallback result for the sync.
     * @param favoritesToSync the list of {@link FavoriteSyncItem}'s to sync.
     */
    protected ApiRequest createSyncTask(final BooleanCallback callback,
            final List<FavoriteSyncItem> favoritesToSync) {
        // Uses a fresh ProxyConfig rather than the field, so the request picks up whatever
        // configuration is current at build time.
        final ProxyAPIRequestFactory requestFactory = new ProxyAPIRequestFactory(new ProxyConfig());
        final ApiRequest request = requestFactory.createRequest(SyncEndpoint.FAV_SYNC);
        // The sso id and token are read at task creation time; the request body carries whatever
        // values are stored then.
        final JSONObject json = buildRequestJson(getSyncUrl(), getSyncCredential(), favoritesToSync);
        request.setBody(json);
        request.setResponseHandler(createResponseHandler(callback, favoritesToSync));
        return request;
    }

    /**
     * @return the json body request for the sync.
     */
    protected JSONObject buildRequestJson(final String syncUrl, final String syncCredential,
            final List<FavoriteSyncItem> favoritesToSync) {
        return favoriteHelper.createRequestJson(syncUrl, syncCredential, favoritesToSync);
    }

    /**
     * This is to override the base sync method when syncing with the registration api
     */
    protected void syncFavorites(final BooleanCallback callback,
            final boolean favSyncSuccessful) {
        new ProxyRegistrationSyncApi2().syncRegistration(result -> {
            // Native sync runs only when both the registration sync and the earlier favorites sync
            // succeeded; otherwise failure is reported if the favorites sync failed, else the
            // registration result.
            if (result != null && result && favSyncSuccessful) {
                // continue with any remaining native api sync functions
                runBaseSync(callback);
            } else if (callback != null) {
                callback.onResult(favSyncSuccessful ? result : Boolean.FALSE);
            }
        });
    }

    /**
     * @return the json response handler.
     */
    protected ApiRequest.ResponseHandler createResponseHandler(final BooleanCallback callback,
            final List<FavoriteSyncItem> favoritesToSync) {
        return (success, errorMessage, responseJson) -> {
            // Transport failure or an empty body is reported and counted as a failed sync; no
            // local rows are marked synced.
            if (!success || responseJson == null) {
                ProxyErrorReporter.report(errorMessage);
                notifyResult(callback, false);
                return;
            }

            // run the sync response parsing on the disk thread.
            ThreadManager.getDisk().execute(() -> {
                try {
                    final FavoriteSyncResponse response = parseSyncResponse(responseJson);
                    // A top-level error code other than 0 rejects the whole batch, leaving every
                    // local favorite unsynced for a later attempt.
                    final boolean successful = response.getErrorCode() == 0;
                    if (successful) {
                        // True makes the response authoritative: synced favorites of each
                        // configured type that are absent from it are deleted.
                        processSyncResponse(response, favoritesToSync, true);
                    }
                    notifyResult(callback, successful);
                    // The event is posted only after a parsed response; a JSON error notifies the
                    // callback but posts nothing.
                    AppUtils.runOnMainThread(() -> EventBus.post(new SyncResult(successful)));
                } catch (JSONException jsonException) {
                    Logger.log("ProxyFavoriteSyncApi",
                            "onJsonObjectReady: error parsing response: " +
                                    jsonException.getMessage());
                    notifyResult(callback, false);
                }
            });
        };
    }

    /**
     * @return the local un synced favorites for the given object type
     */
    protected List<FavoriteSyncItem> getUnsyncedFavorites(final ObjectType objectType) {

        // Returns an empty list rather than null when the sync table or database is unavailable.
        final List<FavoriteSyncItem> unsyncedFavorites = new ArrayList<>();

        // We need the _sync tables to read
        SyncTables _sync = new SyncTables();
        final Cursor unSynced = _sync.queryUnsynced(objectType);
        if (unSynced == null) {
            return unsyncedFavorites;
        }

        final AllowedCursorHelper unsyncedHelper = DatabaseManager.getDatabase();
        if (unsyncedHelper == null) {
            return unsyncedFavorites;
        }

        try {
            // The transaction only wraps reads here; on an SQLite error the rows read so far are
            // still returned.
            unsyncedHelper.beginTransaction();

            while (unSynced.moveToNext()) {

                // Column 1 is read with getInt and widened, so serials above the int range would
                // not survive this read.
                long serial = unSynced.getInt(1);
                final String rawTimestamp = unSynced.getString(2);
                final String timestamp = DateUtils.formatForServer(DateUtils.parse(rawTimestamp));
                final int value = unSynced.getInt(3);
                // Serials with no known object id give an empty id and are dropped by the check
                // below.
                final String primaryId = cache.getObjectId(objectType, serial);

                final DataObject dataObject;
                switch (objectType) {
                    case event:
                        dataObject = new DateBadge(serial);
                        break;
                    case index:
                        dataObject = new DayBadge(serial);
                        break;
                    case venue:
                        dataObject = new Venue(serial);
                        break;
                    case attendee:
                        dataObject = new Attendee(serial);
                        break;
                    default:
                        // Types without a matching badge class yield null and are skipped, never
                        // sent.
                        dataObject = null;
                        break;
                }

                // Entries with an unparseable timestamp are dropped rather than sent with an empty
                // one.
                if (dataObject != null && !TextUtils.isEmpty(primaryId) &&
                        !TextUtils.isEmpty(timestamp)) {
                    final String subtype = dataObject.getSubtype();
                    unsyncedFavorites.add(
                            new FavoriteSyncItem(primaryId, objectType, subtype, timestamp, value));
                }
            }

            unsyncedHelper.setTransactionSuccessful();

        } catch (SQLiteException se) {
            Logger.log("ProxyFavoriteSyncApi",
                    "getUnsyncedFavoritesForFavType: " + se.getMessage());
        } finally {
            unsyncedHelper.endTransaction();
            CursorUtils.closeQuietly(unSynced);
        }

        return unsyncedFavorites;
    }

    /**
     * @return a {@link FavoriteSyncResponse} from the given {@link JSONObject}
     *
     * @throws JSONException if the response cannot be parsed.
     */
    protected FavoriteSyncResponse parseSyncResponse(final JSONObject responseJson)
            throws JSONException {
        return favoriteHelper.parseResponse(responseJson);
    }

    /**
     * Process the given response and mark favs as synced.
     *
     * @param response        the {@link FavoriteSyncResponse} to be processed.
     * @param favoritesSynced the list of {@link FavoriteSyncItem}'s that were synced.
     */
    protected void processSyncResponse(final FavoriteSyncResponse response,
            final List<FavoriteSyncItem> favoritesSynced, final boolean isActiveFavoritesOnly) {

        // As this is a server response type synchronisation, we
        // synchronise the user_db.
        final SQLiteDatabase userDB = ContentDatabase.getWritableDatabase();
        if (userDB == null) {
            return;
        }

        // We need the _sync tables to read
        final AllowedCursorHelper unsyncedHelper = DatabaseManager.getDatabase();
        if (unsyncedHelper == null) {
            return;
        }

        // get the cached database to read registered event serials.
        final SQLiteDatabase cacheDatabase = unsyncedHelper.getSQLiteDatabase();
        if (cacheDatabase == null) {
            return;
        }

        // build a list of those favorites that have been updated
        final List<FavoriteChange.FavoriteChangeInfo> favoriteChangeInfoList = new ArrayList<>();

        // All updates and removals for every type share one user database transaction; any SQLite
        // or state error rolls back the lot.
        try {
            userDB.beginTransaction();

            // we need to ensure there are entries for each of our favorite types, so
            // that we correctly prune entries that are removed from the response.
            final Map<ObjectType, List<ResponseItem>> responseMap =
                    response.getItemsByType();
            // A configured type with no items in the response gets an empty list, so its synced
            // favorites are all pruned rather than left untouched.
            final Set<ObjectType> favoriteTypes = favoriteHelper.getFavoriteTypes();
            for (ObjectType type : favoriteTypes) {
                if (!responseMap.containsKey(type)) {
                    responseMap.put(type, new ArrayList<>());
                }
            }

            // update the user database for each favorite object type
            for (Map.Entry<ObjectType, List<FavoriteSyncResponse.ResponseItem>>
                    responseEntry : responseMap.entrySet()) {

                Set<String> favoriteSerialsAsStrings = new HashSet<>();

                final ObjectType objectType = responseEntry.getKey();

                // Unsynced rows are read again here so that changes made after the request was
                // built can be detected.
                final List<FavoriteSyncItem> unsyncedFavorites =
                        getUnsyncedFavorites(objectType);

                // local favorites that changed and were not part of this sync
                // are kept and their response items ignored
                final List<FavoriteSyncItem> localFavsToIgnore = new ArrayList<>();
                for (FavoriteSyncItem unsyncedFav : unsyncedFavorites) {
                    // Relies on FavoriteSyncItem.equals, which includes timestamp and value; a
                    // favorite edited again after sending no longer matches and is treated as a
                    // newer local change.
                    if (!favoritesSynced.contains(unsyncedFav)) {
                        localFavsToIgnore.add(unsyncedFav);
                    }
                }

                final List<ResponseItem> responseItemList =
                        responseEntry.getValue();

                for (final ResponseItem item : responseItemList) {
                    final long serial = cache.getSerial(responseEntry.getKey(), item.getObjectId());
                    // Unknown object ids are skipped and, not being in the keep set, their local
                    // rows get no protection from pruning.
                    if (serial == -1) {
                        Logger.log("ProxyFavoriteSyncApi",
                                "processResponse: no serial found for: " + item.getObjectId());
                        continue;
                    }
                    // Added before the ignore check, so a favorite with a pending local change is
                    // still kept during pruning.
                    favoriteSerialsAsStrings.add(Long.toString(serial));

                    boolean shouldIgnore = false;
                    for (FavoriteSyncItem spuriousFavorite : localFavsToIgnore) {
                        if (spuriousFavorite.getObjectId().equals(item.getObjectId())) {
                            shouldIgnore = true;
                            break;
                        }
                    }
                    if (shouldIgnore) {
                        continue;
                    }

                    // Per item, error code 0 marks the favorite as synced and set (action 2,
                    // favorite 1); any other code writes action 0 and favorite 0.
                    final boolean accepted = item.getErrorCode() == 0;
                    final int action = accepted ? 2 : 0;
                    final int favorite = accepted ? 1 : 0;
                    // The response carries no dates; the parser stamps every item with the same
                    // parse time.
                    final String timestamp = DateUtils.format(item.getDate());

                    switch (responseEntry.getKey()) {
                        case event:
                            DateBadge dateBadge = new DateBadge(serial);
                            RoleContract<DateBadge> favoriteStorage =
                                    new RoleContract<>(item.getDate(), dateBadge, item.getValue());
                            cache.enqueue(favoriteStorage, action, null);
                            favoriteChangeInfoList.add(new FavoriteChange.FavoriteChangeInfo(dateBadge));
                            break;
                        case index:
                            DayBadge dayBadge = new DayBadge(serial);
                            VoteTable.updateFavorite(dayBadge, favorite, item.getValue(), timestamp, action);
                            favoriteChangeInfoList.add(new FavoriteChange.FavoriteChangeInfo(dayBadge));
                            break;
                        case venue:
                            Venue v = new Venue(serial);
                            StringResources.updateFavorite(v, favorite, item.getValue(), timestamp, action);
                            favoriteChangeInfoList.add(new FavoriteChange.FavoriteChangeInfo(v));
                            break;
                        case attendee:
                            cache.updateAttendeeFavorite(serial, favorite, item.getValue(), timestamp, action);
                            favoriteChangeInfoList
                                    .add(new FavoriteChange.FavoriteChangeInfo(new Attendee(serial)));
                            break;
                    }
                }

                // The response has the full active favorites and the synced favorites have been added
                // so remove any "dead" favorites.
                if (objectType != null && isActiveFavoritesOnly) {

                    final String pid =
                            ProductBase.getInstance().getModule(AppInfoProvider.class).getAppInfo()
                                    .getPid();
                    // Without a pid, pruning is skipped for this type but the remaining types are
                    // still processed.
                    if (pid == null) {
                        continue;
                    }
                    favoriteHelper.removeInactiveFavorites(
                            objectType, userDB, cacheDatabase, pid, favoriteSerialsAsStrings);
                }

            }

            userDB.setTransactionSuccessful();

        } catch (SQLiteException | IllegalStateException e) {
            Logger.log("ProxyFavoriteSyncApi",
                    "processResponse: " + e.getMessage());
        } finally {
            userDB.endTransaction();
        }

        // Listeners are notified even when the transaction rolled back, so the listed changes may
        // not have been stored.
        postChanges(favoriteChangeInfoList);

    }

    /**
     * Null callbacks are allowed everywhere in this class and simply receive nothing.
     */
    protected void notifyResult(final BooleanCallback callback, final boolean successful) {
        if (callback != null) {
            callback.onResult(successful);
        }
    }

}
