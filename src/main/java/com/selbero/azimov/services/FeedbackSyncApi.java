package com.selbero.azimov.services;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.selbero.azimov.callbacks.BooleanCallback;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.content.store.ContentDatabase;
import com.selbero.azimov.content.store.FeedbackItem;
import com.selbero.azimov.content.store.FeedbackTable;
import com.selbero.azimov.content.store.VenueLoaderFactory;
import com.selbero.azimov.api.ApiType;
import com.selbero.azimov.util.DateUtils;
import com.selbero.azimov.util.ItemLookup;
import com.selbero.azimov.util.Logger;

import app.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The feedback sync api
 */
public class FeedbackSyncApi {

  // Instance tracker
  protected static FeedbackSyncApi instance;

  private static class FeedbackSyncResult {
    boolean success;
    boolean questionsChanged;
    boolean feedbackChanged;
  }

  /** An updated marker for feedback */
  public static class FeedbackSyncMarker {}

  /**
   * @return the singleton instance of the feedback sync api
   */
  public static FeedbackSyncApi getInstance() {
    if (instance == null) {
      instance = new FeedbackSyncApi();
    }
    return instance;
  }

  /**
   * Creates a new instance of the feedback api
   */
  protected FeedbackSyncApi() {}

  protected boolean enabled;

  public void setEnabled(boolean value) {
    this.enabled = value;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isSupported() {
    return false;
  }

  public boolean isRequired() {
    return false;
  }

  public boolean canSync() {
    return true;
  }

  public boolean hasPendingChanges() {
    return AppConfig.isFeedbackEnableAutoSync(isFeedbackSyncEnabled());
  }

  /**
   * @return whether answers are kept that were not sent to the server yet
   */
  public boolean isDirty() {
    return !FeedbackTable.queryAnswers(false).isEmpty();
  }

  /**
   * Drops the answers not sent to the server yet.
   *
   * @param callback told when they are dropped; may be null
   */
  public void reset(BooleanCallback callback) {
    for (FeedbackTable.FeedbackKey key : FeedbackTable.queryAnswers(false)) {
      FeedbackTable.delete(key);
    }
    if (callback != null) {
      callback.onResult(true);
    }
  }

  public boolean isFeedbackSyncEnabled() {
    return ApiType.feedback_sync.isEnabled();
  }

  public void markAllSynced() {
    markSynced();
  }

  public void markSynced() {
    // Injected events are favorited again unless feedback for them already exists; ids below 1 are
    // skipped.
    List<Long> injectedFavorites = AppConfig.getEventFeedbackInjectedFavorites();

    for (int i = 0; i < injectedFavorites.size(); i++) {
      Long currId = injectedFavorites.get(i);
      if (currId != null && currId >= 1 && !FeedbackTable.hasFeedback(currId, "e")) {
        VenueLoaderFactory.setFavorite(currId, true);
      }
    }
  }

  public void onObjectSynced(long objectId) {

  }

  public void onError(String error) {

  }

  public void onItemsLoaded(List<FeedbackItem> feedbackItems) {

  }

  /**
   * @param callback the completed callback
   */
  public void sync(final BooleanCallback callback) {

    // If the sync is not enabled then just resolve
    if (!isFeedbackSyncEnabled()) {
      if (callback != null) {
        callback.onResult(true);
      }
      return;
    }

    boolean hasChanges = false;

    final JSONObject payload = new JSONObject();
    final JSONArray favoritesJson = new JSONArray();
    final List<FeedbackTable.FeedbackKey> feedbackIds = new ArrayList<>();

    // Get all of the feedback items to send
    Cursor favCursor = FeedbackTable.queryPending();
    try {
      // A row that fails to build is logged and skipped, but it still counts as a change and its
      // key is kept.
      while (favCursor.moveToNext()) {
        try {
          hasChanges = true;

          JSONObject current = new JSONObject();
          int columnIndex = favCursor.getColumnIndex("event_Serial");
          final String objectId = favCursor.getString(columnIndex);
          final String type = favCursor.getString(favCursor.getColumnIndex("type"));
          final long questionId = favCursor.getLong(favCursor.getColumnIndex("question_serial"));
          final long questionSetId = favCursor.getLong(favCursor.getColumnIndex("set_id"));

          // Keep track of all of the feedback ids so they can
          // be cleared after a successful sync
          feedbackIds.add(new FeedbackTable.FeedbackKey(objectId, type, questionSetId, questionId));

          current.put("object_id", objectId);
          current.put("type", type);
          current.put("question_set_id", String.valueOf(questionSetId));
          current.put("question_id", String.valueOf(questionId));

          // Try to parse the timestamp
          String rawTimestamp = favCursor.getString(favCursor.getColumnIndex("timestamp"));
          // An empty or "0" timestamp is replaced by the current time.
          String timestamp = !TextUtils.isEmpty(rawTimestamp) && !TextUtils.equals(rawTimestamp, "0") ? DateUtils.IsoDateFormat.parse(rawTimestamp).format() : DateUtils.IsoDateFormat.now().format();

          current.put("timestamp", timestamp);

          // Try to parse the actual array of values
          String rawValues = favCursor.getString(favCursor.getColumnIndex("ANSWER"));
          // Handle no values
          if (TextUtils.isEmpty(rawValues)) {
            current.put("values", new JSONArray());
          } else {
            current.put("values", new JSONArray(rawValues));
          }

          favoritesJson.put(current);
        } catch (JSONException e) {
          Logger.logThrowable(this, "JSON invalid", e);
        }
      }

      payload.put("feedback", favoritesJson);
    } catch (JSONException e) {
      Logger.logThrowable(this, "JSON invalid", e);
    } finally {
      favCursor.close();
    }

    ApiRequest.PsnResponseCallback responseHandler = new ApiRequest.PsnResponseCallback() {
      @Override
      public void onResponse(final boolean success, final JSONObject psnVersion) {
        final List<FeedbackTable.FeedbackKey> answers = feedbackIds;
        new AsyncTask<Boolean, Void, FeedbackSyncResult>() {
          protected FeedbackSyncResult doInBackground(Boolean... params) {
            // A null success flag is treated as failure.
            boolean resultSuccess = params[0] == null ? false : params[0];
            final FeedbackSyncResult syncResult = new FeedbackSyncResult();

            // We only do something if we get a successful result and a payload
            if (resultSuccess && psnVersion != null) {

              // Clean up all of the old feedback
              for (FeedbackTable.FeedbackKey currFb : answers) {
                FeedbackTable.delete(currFb);
              }

              JSONArray feedbackJson = psnVersion.optJSONArray("feedback");

              // If the feedback json isn't null
              if (feedbackJson != null) {

                // Get writable db
                SQLiteDatabase db = ContentDatabase.getWritableDatabase();
                db.beginTransaction();
                // All returned feedback is saved in one transaction; bad items are logged and mark
                // the result failed, but the rest still commit.
                try {
                  // Insert everything into the table
                  for (int i = 0; i < feedbackJson.length(); i++) {
                    try {
                      JSONObject current = feedbackJson.getJSONObject(i);
                      final String eventSerial = current.getString("object_id");
                      final long questionSerial = current.getLong("question_id");
                      final long questionSetSerial = current.getLong("question_set_id");
                      final String timestamp = current.getString("timestamp");
                      final String type = ItemLookup.normalizeType(current.getString("type"));

                      // (unused)
                      JSONArray values;
                      try {
                        values = current.getJSONArray("values");
                      } catch (JSONException e) {
                        // the values may also arrive as an encoded string
                        values = new JSONArray(current.getString("values"));
                      }

                      FeedbackTable.save(eventSerial, type, questionSerial, questionSetSerial, values, timestamp, true);

                      // Invalidate the questions and let them be refreshed
                      if (questionSerial == -1) {
                        syncResult.questionsChanged = true;
                      }
                    } catch (JSONException e) {
                      Logger.logError("FeedbackSyncApi", "sync", e);
                      resultSuccess = false;
                    }
                  }

                  // Indicate everything is synced
                  markAllSynced();

                  // Indicate that all feedback was changed
                  syncResult.feedbackChanged = true;
                  db.setTransactionSuccessful();
                } finally {
                  db.endTransaction();
                }
              }
            }
            syncResult.success = resultSuccess && psnVersion != null;
            return syncResult;
          }
          protected void onPostExecute(final FeedbackSyncResult result) {

            if (result.feedbackChanged) {
              // Broadcast a feedback items changed event
              EventBus.post(new FeedbackTable.FeedbackChangedEvent());
            }
            if (result.questionsChanged) {
              // Broadcast a questions changed event
              EventBus.post(new FeedbackTable.QuestionsChangedEvent());
            }

            // Pass through the success call back
            if (callback != null) {
              // The callback runs after the change events, on the main thread through
              // onPostExecute.
              callback.onResult(result.success);
            }
          }
        }.executeOnExecutor(ThreadManager.getSerial().getExecutor(), success);
      }
    };

    // Make the request
    ApiRequest req = AuthApiRequest.forApi(ApiType.feedback_sync);
    // With nothing pending the request still goes out to fetch server feedback, and the body is
    // still set to the empty payload.
    if (!hasChanges) {
      req.setNoContent();
    }
    req.setBody(payload);
    req.setCallback(responseHandler);
    req.setVersionKey("FeedbackSyncApi_sync_version");
    req.execute();
  }
}
