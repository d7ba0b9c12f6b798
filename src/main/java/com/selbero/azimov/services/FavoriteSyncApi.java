/*
 * Sends the locally changed favorites to the favorite sync API as one batch, then writes the
 * server's reply back into the local tables. sync() checks whether a run may start and merges
 * overlapping calls, using the inProgress flag and queuedCallbacks under one lock. It then hands
 * off to performSync on a background thread. performSync picks a SyncStrategy per run:
 * VoteSyncStrategy when the AuthState is valid, otherwise DefaultSyncStrategy. The strategy
 * gathers the favorites rows into JSON and records the sent row ids in syncedIds. After a
 * successful response, applyResponse stores the server's changes, posts FavoriteChange events and
 * clears the sync marks of the sent rows.
 */
package com.selbero.azimov.services;

import android.database.Cursor;

import com.selbero.azimov.agenda.FavoriteChange;
import com.selbero.azimov.auth.AuthState;
import com.selbero.azimov.callbacks.BooleanCallback;
import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DatabaseManager;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.DayBadge;
import com.selbero.azimov.content.Prefs;
import com.selbero.azimov.content.Venue;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.content.store.Constants;
import com.selbero.azimov.content.store.ContentDatabase;
import com.selbero.azimov.content.store.RoleContract;
import com.selbero.azimov.content.store.StringResources;
import com.selbero.azimov.content.store.VenueLoaderFactory;
import com.selbero.azimov.content.store.VoteTable;
import com.selbero.azimov.api.ApiType;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.DateUtils;
import com.selbero.azimov.util.ItemLookup;
import com.selbero.azimov.util.Logger;

import app.config.AppConfig;
import app.info.ProductBase;
import app.core.product.sync.SyncQueue;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The favorite batch sync api
 */
public class FavoriteSyncApi {

  /**
   * Set on the first getInstance call. reset() clears it so that the next getInstance call creates
   * a new object.
   */
  protected static FavoriteSyncApi instance;

  /**
   * FieldNames maps these constants to JSON keys. appendFavorites uses object_id, timestamp and
   * value.
   */
  public enum FieldName {
    event_id, version, object_id, timestamp, value;
  }

  public enum ObjectType {
    event, venue, index, attendee;
  }

  /**
   * appendFavorites skips any cursor row whose object id this returns false for.
   */
  public interface IdFilter {
    boolean matches(long id);
  }

  /**
   * Each of the five constants maps to a key string equal to its own name, so timestamp gives
   * "timestamp".
   */
  public static class FieldNames {
    private Map<FieldName, String> fieldNames = new HashMap<>();

    public FieldNames() {
      fieldNames = new HashMap<>();

      fieldNames.put(FieldName.event_id, "event_id");
      fieldNames.put(FieldName.version, "version");
      fieldNames.put(FieldName.object_id, "object_id");
      fieldNames.put(FieldName.timestamp, "timestamp");
      fieldNames.put(FieldName.value, "value");
    }

    public String getFieldName(FieldName fieldName) {
      return fieldNames.get(fieldName);
    }

  }

  /**
   * Posted on the EventBus once per request, whether it succeeded or failed, carrying the
   * request's success flag.
   */
  public static class SyncResult {

    private final boolean success;

    public SyncResult(boolean success) {
      this.success = success;
    }

    public boolean isSuccess() {
      return success;
    }
  }

  public static void reset() {
    instance = null;
  }

  /**
   * @return the single instance of the favorite sync api
   */
  public static FavoriteSyncApi getInstance() {
    if (instance == null) {
      instance = ProductBase.getInstance().createAnalyticsService();
    }
    return instance;
  }

  public boolean enabled;

  /**
   * The order here is the order in which DefaultSyncStrategy collects and applies the tables.
   */
  private final String[] syncTables = new String[]{
      "schedule_list",
      "index_list",
      "venue_list",
      "attendee_list"};
  /**
   * The 5-second retry scheduled by sync(). It is disposed at the start of every sync call, so at
   * most one retry is waiting at a time.
   */
  private Disposable pendingRequest = null;
  /**
   * Set while a run owns the sync. innerCallback clears it, and so does the branch that declines
   * to send a request.
   */
  private final AtomicBoolean inProgress = new AtomicBoolean();
  /**
   * Callbacks from callers who arrived while a run was in progress. innerCallback drains them into
   * one follow-up sync.
   */
  private final Queue<BooleanCallback> queuedCallbacks = new ConcurrentLinkedQueue<>();

  /**
   * Schedule changes from server responses are enqueued here instead of being saved directly.
   */
  public final SyncQueue cache = new SyncQueue();

  /**
   * Sync changes to the remote api
   *
   * @param onCompleted the completed callback
   */
  public void sync(final BooleanCallback onCompleted) {

    // A new call replaces any retry still waiting, so the two cannot both run later.
    if (pendingRequest != null) {
      pendingRequest.dispose();
      pendingRequest = null;
    }

    // When the API is disabled, the caller is told the sync succeeded, because there is nothing to
    // do.
    if (!isSyncEnabled()) {
      if (onCompleted != null) {
        onCompleted.onResult(true);
      }
      return;
    }

    // Without downloaded attendee data no request is made, and the caller gets false.
    if (!AttendeeManager.getInstance().hasDownloaded()) {
      if (onCompleted != null) {
        onCompleted.onResult(false);
      }
      return;
    }

    final boolean isDownloading = DatabaseManager.isDownloading();
    final boolean isSyncing = AttendeeManager.getInstance().isSyncing();

    // The check-and-set and the queue add share this lock with the drain in innerCallback. So a
    // caller either queues before the drain or finds the flag cleared and starts a new run.
    synchronized(queuedCallbacks) {
      if (!inProgress.getAndSet(true)) {

        // Reports to the first caller, then drains the queue and clears the flag under the lock.
        // Example: A starts, and B and C call while it runs. When A finishes, one new sync runs,
        // and both B and C get its result.
        final BooleanCallback innerCallback = new BooleanCallback() {
          @Override
          public void onChanged(Boolean value) {
            if (onCompleted != null) {
              onCompleted.onResult(value);
            }

            final List<BooleanCallback> callbacks;
            synchronized(queuedCallbacks) {
              callbacks = new LinkedList<>(queuedCallbacks);
              queuedCallbacks.clear();
              inProgress.set(false);
            }

            // Waiting callers are served by one fresh sync rather than by A's result, so their
            // changes made meanwhile are included.
            if (callbacks.size() > 0) {
              sync(new BooleanCallback() {
                @Override
                public void onChanged(Boolean value) {
                  for (BooleanCallback callback: callbacks) {
                    callback.onResult(value);
                  }
                }
              });
            }
          }
        };

        // No request is sent. A call without a callback, such as the retry itself, during a
        // download or attendee sync schedules sync(null) again in 5 seconds. A caller with a
        // callback just gets false. An empty database with no callback simply ends.
        if (DatabaseManager.isDatabaseEmpty() || isDownloading || isSyncing) {
          if (onCompleted == null && (isDownloading || isSyncing)) {
            pendingRequest = ThreadManager.getComputation().getScheduler().createWorker().schedule(() -> sync(null), 5, TimeUnit.SECONDS);
          } else if (onCompleted != null) {
            onCompleted.onResult(false);
          }
          // Cleared here because no request is in flight and innerCallback will never run.
          inProgress.set(false);
        } else {

          // The request is built and sent on the default pool, not on the caller's thread.
          ThreadManager.getDefault().execute(new Runnable() {
            @Override
            public void run() {
              performSync(innerCallback);
            }
          });
        }
      } else {
        // The wrapper forwards the later result to onCompleted, which may be null.
        queuedCallbacks.add(new BooleanCallback() {
          @Override
          public void onChanged(Boolean value) {
            if (onCompleted != null) {
              onCompleted.onResult(value);
            }
          }
        });
      }
    }
  }

  /**
   * Syncs the favorites again, as after the attendee's data was downloaded anew.
   *
   * @param onCompleted the completed callback
   */
  public void refresh(final BooleanCallback onCompleted) {
    sync(onCompleted);
  }

  /**
   * @return if syncing is enabled
   */
  public boolean isSyncEnabled() {
    return ApiType.favorite_sync.isEnabled();
  }

  /**
   * Performs the actual sync process
   *
   * @param onCompleted the completed callback
   */
  protected void performSync(final BooleanCallback onCompleted) {

    final SyncStrategy strategy = createStrategy();
    // Table name to the local row ids (cursor column 0) that were sent. collectFavorites fills it,
    // and applyResponse uses it to clear sync marks.
    final Map<String, List<Integer>> syncedIds = new HashMap<>();
    final JSONObject favoritesJson = new JSONObject();

    // Create the request
    final JSONObject postArgs = strategy.collectFavorites(syncedIds);
    final ApiRequest request = AuthApiRequest.forApi(ApiType.favorite_sync);

    // With nothing collected, the request still executes, with no content set.
    if (postArgs.length() == 0) {
      request.setNoContent();
    } else {
      // The version saved under this key, which is also given to setVersionKey below. On the first
      // sync it is null, and org.json's put then leaves "version" out of the body.
      String version = Prefs.getInstance().getString("PREF_FAVORITES_SYNC_VERSION", (String) null);
      try {
        favoritesJson.put("version", version);
        favoritesJson.put("favorites", postArgs);
      } catch (JSONException e) {
        Logger.log("FavoriteSyncApi", "JSONException: " + e.getMessage());
      }
      request.setBody(favoritesJson);
    }

    request.setCallback(new ApiRequest.Callback() {
                @Override
                public void onResult(boolean success, boolean isCached, JSONObject entity) {
                  // The response is applied only on success, so a failed request leaves every sync
                  // mark in place for the next run.
                  if (success) {
                    strategy.applyResponse(entity, syncedIds);
                  }
                  // The result event is posted, on the main thread, for failures too.
                  AppUtils.runOnMainThread(() -> EventBus.post(new SyncResult(success)));

                  if (onCompleted != null) {
                    onCompleted.onResult(success);
                  }
                }
              });

    // getLastSyncTime reads this same timestamp key.
    request.setVersionKey("PREF_FAVORITES_SYNC_VERSION");
    request.setTimestampKey("PREF_FAVORITES_SYNC_LAST_TIMESTAMP");
    request.execute();
  }

  /**
   * @param changes the list of changes to post
   */
  protected void postChanges(List<FavoriteChange.FavoriteChangeInfo> changes) {
    // Posted on the main thread with this api as the second argument.
    AppUtils.runOnMainThread(() -> EventBus.post(new FavoriteChange(changes, this)));
  }

  /**
   * Appends a list of favorites to the json object
   *
   * @param table          the name of the table to insert
   * @param jsonObject     the object to update
   * @param favoriteCursor the favorite cursor to build
   */
  protected void appendFavorites(String table, JSONObject jsonObject, Cursor favoriteCursor, Map<String, List<Integer>> syncedIds, IdFilter filter) {
    // Expected cursor columns: 0 is the row id, 1 the object id, 2 the last-set time string and 3
    // the value. The cursor is closed in finally on every path, including null, empty or a JSON
    // error. A table with no rows adds no key to the result.
    try {
      if (favoriteCursor != null && favoriteCursor.getCount() > 0) {

        final FieldNames fields = new FieldNames();
        final String oid = fields.getFieldName(FavoriteSyncApi.FieldName.object_id);
        final String ts = fields.getFieldName(FavoriteSyncApi.FieldName.timestamp);
        final String val = fields.getFieldName(FavoriteSyncApi.FieldName.value);

        final JSONArray favoritesJson = new JSONArray();
        while (favoriteCursor.moveToNext()) {
          final int fkid = favoriteCursor.getInt(0);
          final long objectId = favoriteCursor.getInt(1);
          final String lastSet = favoriteCursor.getString(2);
          final int value = favoriteCursor.getInt(3);

          // A filtered-out row is neither sent nor recorded, so its sync mark is not cleared after
          // the response.
          if (!filter.matches(objectId)) {
            continue;
          }

          // The list is created on the first row that passes the filter, sized to the cursor
          // count.
          if (syncedIds.get(table) == null) {
            syncedIds.put(table, new ArrayList<Integer>(favoriteCursor.getCount()));
          }

          syncedIds.get(table).add(fkid);

          final JSONObject currJson = new JSONObject();
          currJson.put(oid, objectId);
          // The stored string is parsed and re-emitted in ISO format.
          currJson.put(ts, DateUtils.formatIso(DateUtils.parseDate(lastSet)));
          currJson.put(val, value);

           favoritesJson.put(currJson);
        }

        // Added even when the filter dropped every row, so the result then holds an empty array
        // and performSync still sends a body.
        jsonObject.put(table, favoritesJson);
      }
    } catch (JSONException e) {
      // An exception stops the rest of this table. Ids already added stay in syncedIds.
      Logger.log("FavoriteSyncApi", "Error when building the favorites JSON payload: " + e.getMessage());
    } finally {
      CursorUtils.closeQuietly(favoriteCursor);
    }
  }

  /**
   * @return the sync strategy
   */
  protected SyncStrategy createStrategy() {

    final AuthState state = new AuthState();
    // A valid auth state switches the sync to vote rows only, filtered by the state's key.
    if (state.isValid()) {
      return new VoteSyncStrategy(state.getKey());
    }
    return new DefaultSyncStrategy();
  }

  /**
   * @return if this sync api is enabled through product config
   */
  public boolean isSyncAvailable() {
    // Read from product config. It is separate from isSyncEnabled, which is what sync() checks.
    return AppConfig.isFavoriteSyncOnClick();
  }

  /**
   * @return the syncable tables
   */
  public String[] getSyncTables() {
    // The array itself is returned, so DefaultSyncStrategy's tables field is this same array.
    return syncTables;
  }

  /**
   * @param table the table to check from
   * @return the time
   */
  public Date getLastSyncTime(String table) {

    // Every table gets the same value: the timestamp stored under the key passed to
    // setTimestampKey in performSync.
    final String rawValue = Prefs.getInstance().getString("PREF_FAVORITES_SYNC_LAST_TIMESTAMP", (String) null);
    if (rawValue != null) {
      return DateUtils.IsoDateFormat.parse(rawValue).toDate();
    }

    return null;
  }

  public boolean allowsOfflineSync() {
    return true;
  }

  /**
   * Both applyResponse methods write server changes locally only while this returns true. A
   * subclass can override it.
   */
  public boolean isLocalFirst() {
    return true;
  }

  /** Object type filter */
  private class ObjectTypeFilter implements IdFilter {

    /**
     * Looks up the item with the given id in this table and compares its object type to
     * objectType.
     */
    private String table;
    private String objectType;

    private ObjectTypeFilter(String table, String objectType) {
      this.table = table;
      this.objectType = objectType;
    }

    @Override
    public boolean matches(long id) {
      return objectType.equals(ItemLookup.find(table, id).getObjectType());
    }
  }

  /** Default filter */
  public class AcceptAllFilter implements IdFilter {
    @Override
    public boolean matches(long id) {
      return true;
    }
  }

  /** The default schedule sync strategy */
  protected class DefaultSyncStrategy implements SyncStrategy {

    /**
     * Captured from getSyncTables when the strategy is created.
     */
    protected final String[] tables = getSyncTables();

    @Override
    public JSONObject collectFavorites(Map<String, List<Integer>> syncedIds) {
      final JSONObject jsonObject = new JSONObject();
      for (String table : tables) {
        Cursor favCursor = null;

        IdFilter filter = new AcceptAllFilter();

        // Each table name selects its store. A name not listed leaves the cursor null, and
        // appendFavorites then adds nothing.
        switch (table) {
          case "index_list":
            favCursor = VoteTable.queryFavorites();
            break;
          case "venue_list":
            favCursor = StringResources.queryFavorites();
            break;
          case "attendee_list":
            favCursor = Constants.queryFavorites();
            break;
          case "schedule_list":
            favCursor = VenueLoaderFactory.queryFavorites();
            break;
        }

        appendFavorites(table, jsonObject, favCursor, syncedIds, filter);
      }
      return jsonObject;
    }

    @Override
    public void applyResponse(JSONObject response, Map<String, List<Integer>> syncedIds) {
      // Runs on the default pool. performSync therefore posts SyncResult and calls onCompleted
      // before these writes finish.
      ThreadManager.getDefault().execute(new Runnable() {
        public void run() {

          JSONObject favorites;

          try {
            for (String table : tables) {

              favorites = response.optJSONObject("favorites");
              if (isLocalFirst() && favorites != null) {

                final JSONArray favoritesArray = favorites.optJSONArray(table);

                // A missing or empty array means no writes, but the sync marks below are still
                // cleared.
                if (favoritesArray != null && favoritesArray.length() > 0) {

                  List<FavoriteChange.FavoriteChangeInfo> changes = new ArrayList<>();

                  // One transaction per table, covering all of that table's saves.
                  final SQLiteDatabase db = ContentDatabase.getWritableDatabase();
                  try {
                    db.beginTransaction();
                    for (int index = 0; index < favoritesArray.length(); ++index) {
                      JSONObject currChange = favoritesArray.getJSONObject(index);

                      final long objectId;
                      final int val;
                      String timestamp;

                      // An item missing any of these fields is logged and skipped, and it adds no
                      // FavoriteChangeInfo.
                      try {
                        objectId = currChange.getLong("object_id");
                        val = currChange.getInt("value");
                        String modTimestamp = currChange.getString("timestamp");
                        timestamp = modTimestamp;
                      } catch (JSONException e) {
                        Logger.log("FavoriteSyncApi", "processSyncResponse: Invalid json in favorites array item: " + index + ": " + response);
                        continue;
                      }

                      // If the primary format fails, the alternate format is tried. On success the
                      // string is rewritten in the primary format for the saves below. If both
                      // fail, parsedDate stays null and the raw string is passed on.
                      Date parsedDate = DateUtils.parseDate(timestamp);

                      if (parsedDate == null) {
                        parsedDate = DateUtils.parseAlternateDate(timestamp);
                        if (parsedDate != null) {
                          timestamp = DateUtils.formatDate(parsedDate);
                        }
                      }

                      // Maps the table name to a code from 0 to 3 in the order of syncTables.
                      int tableType = -1;
                      switch (table) {
                        case "schedule_list":
                          tableType = 0;
                          break;
                        case "index_list":
                          tableType = 1;
                          break;
                        case "venue_list":
                          tableType = 2;
                          break;
                        case "attendee_list":
                          tableType = 3;
                          break;
                        default:
                          break;
                      }

                      DataObject object = null;
                      switch (tableType) {
                        case 0:
                        {
                          // Schedule changes go through the cache queue, keyed by a RoleContract
                          // of date, object and value, instead of a direct save.
                          object = new DateBadge(objectId);
                          final RoleContract key = new RoleContract<>(parsedDate, object, val);
                          cache.enqueue(key, 1, null);
                        }
                          break;
                        case 1:
                        {
                          object = new DayBadge(objectId);
                          VoteTable.saveFavorite((DayBadge)object, 1, val, timestamp);
                        }
                          break;
                        case 2:
                        {
                          object = new Venue(objectId);
                          StringResources.saveFavorite((Venue)object, 1, null, val, timestamp);
                        }
                          break;
                        case 3:
                        {
                          object = new Attendee(objectId);
                          Constants.saveFavorite((Attendee)object, 1, val, timestamp);
                        }
                          break;
                      }

                      changes.add(new FavoriteChange.FavoriteChangeInfo(object));
                    }

                    // Committed only if the loop ends normally. A JSONException from getJSONObject
                    // skips the commit, and the outer catch then stops every remaining table.
                    db.setTransactionSuccessful();
                  } finally {
                    db.endTransaction();
                  }

                  // postChanges posts on the main thread itself as well.
                  AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                      postChanges(changes);
                    }
                  });
                }
              }

              // Clears the sync marks of the rows sent in this request, after the server's changes
              // for the table were written.
              List<Integer> tableSyncedIds = syncedIds.get(table);
              if (tableSyncedIds != null && !tableSyncedIds.isEmpty()) {
                int tableType = -1;
                switch (table) {
                  case "schedule_list":
                    tableType = 0;
                    break;
                  case "index_list":
                    tableType = 1;
                    break;
                  case "venue_list":
                    tableType = 2;
                    break;
                  case "attendee_list":
                    tableType = 3;
                    break;
                  default:
                    break;
                }
                switch (tableType) {
                  case 0:
                    VenueLoaderFactory.clearSynced(tableSyncedIds);
                    break;
                  case 1:
                    VoteTable.clearSynced(tableSyncedIds);
                    break;
                  case 2:
                    StringResources.clearSynced(tableSyncedIds);
                    break;
                  case 3:
                    Constants.clearSynced(tableSyncedIds);
                    break;
                }
              }
            }
          } catch (JSONException e) {
            Logger.log("FavoriteSyncApi", "Error when reading the favorites sync response:" + e.getMessage());
          }
        }
      });
    }
  }

  /**
   * Syncs only vote_list, read from VoteTable. It keeps rows whose item under "index" has an
   * object type equal to databaseKey.
   */
  protected class VoteSyncStrategy implements SyncStrategy {

    private final String[] voteTables = new String[] { "vote_list" };
    private String databaseKey;

    /**
     * @param databaseKey the data base key in use
     */
    public VoteSyncStrategy(String databaseKey) {
      this.databaseKey = databaseKey;
    }

    @Override
    public JSONObject collectFavorites(Map<String, List<Integer>> syncedIds) {
      final JSONObject jsonObject = new JSONObject();

      for (String table : voteTables) {
        Cursor favCursor = null;

        ObjectTypeFilter filter = new ObjectTypeFilter("index", databaseKey);

        switch (table) {
          case "vote_list":
            favCursor = VoteTable.queryFavorites();
            break;
        }

        appendFavorites(table, jsonObject, favCursor, syncedIds, filter);
      }

      return jsonObject;
    }

    @Override
    public void applyResponse(JSONObject response, Map<String, List<Integer>> syncedIds) {
      // Unlike DefaultSyncStrategy, this runs on the thread that delivered the response, with no
      // transaction.
      try {
        for (String table : voteTables) {
          List<Integer> tableSyncedIds;

          // Delete/update change in the local database
            final JSONObject favorites = response.optJSONObject("favorites");
            if (isLocalFirst() && favorites != null) {
              final JSONArray changeList = favorites.optJSONArray(table);
              if (changeList != null && changeList.length() > 0) {
                List<FavoriteChange.FavoriteChangeInfo> changes = new ArrayList<>();

                for (int index=0; index < changeList.length(); ++index) {
                  final JSONObject currChange = changeList.getJSONObject(index);
                  // A missing field throws here and ends the whole loop. Then neither postChanges
                  // nor clearSynced runs for the table, and the sent rows stay marked.
                  final long objectId = currChange.getLong("object_id");
                  final int val = currChange.getInt("value");
                  final String timestamp = currChange.getString("timestamp");

                  DataObject object = null;

                  switch (table) {
                    case "vote_list":
                      object = new DayBadge(objectId);
                      VoteTable.saveFavorite((DayBadge) object, 1, val, timestamp);
                      break;
                  }

                  changes.add(new FavoriteChange.FavoriteChangeInfo(object));
                }

                postChanges(changes);
              }
            }

            // Runs only if every item was read, after the server's changes were saved.
            tableSyncedIds = syncedIds.get(table);
            if (tableSyncedIds != null && !tableSyncedIds.isEmpty()) {
              switch (table) {
                case "vote_list":
                  VoteTable.clearSynced(tableSyncedIds);
                  break;
              }
            }
        }
      } catch (JSONException e) {
        Logger.logError("FavoriteSyncApi", "Error when reading the favorites sync response", e);
      }
    }
  }

  /**
   * A strategy fills syncedIds in collectFavorites, and the same map is passed back to
   * applyResponse for that request.
   */
  public interface SyncStrategy {

    /**
     * @param syncedIds map to hold the synced ids
     * @return the json object to sync everything
     */
    JSONObject collectFavorites(Map<String, List<Integer>> syncedIds);

    /**
     * @param response the server response
     * @param syncedIds the list of things that were synced
     */
    void applyResponse(JSONObject response, Map<String, List<Integer>> syncedIds);
  }
}
