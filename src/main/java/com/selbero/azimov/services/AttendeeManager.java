/*
 * Manages the attendee database for the current event: it keeps one manager per event key,
 * downloads or patches a separate encrypted SQLite file, and attaches it to the main database
 * under the alias "attendees". A sync asks the server for updates against the version stored in
 * the attached file. The answer is either the URL of a full file, which is downloaded to a new
 * versioned path, or a change list, which is applied to a copy of the current file. In both cases
 * the new file is only recorded as pending, and the next attachAttendeeDb call off the main thread
 * swaps it in. Profile updates, login flows and the event reset all feed into this sync, and state
 * is shared through SyncPrefs, AppPreferences and the per-event encryption store that holds each
 * file's key.
 */
package com.selbero.azimov.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pritelor.multievent.data.EventDTO;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.agenda.ProfileSubmitTask;
import com.selbero.azimov.agenda.ProfileSyncTask;
import com.selbero.azimov.api.ApiType;
import com.selbero.azimov.cache.FileCache;
import com.selbero.azimov.callbacks.BooleanCallback;
import com.selbero.azimov.callbacks.KeyValueStore;
import com.selbero.azimov.callbacks.MapCallback;
import com.selbero.azimov.callbacks.ValueCallback2;
import com.selbero.azimov.content.AppInfo;
import com.selbero.azimov.content.AppPreferences;
import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.AttendeeCategory;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DatabaseManager;
import com.selbero.azimov.content.DbMigration;
import com.selbero.azimov.content.Prefs;
import com.selbero.azimov.content.database.DatabaseHolder;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.images.ImageStore;
import com.selbero.azimov.exceptions.ShareException;
import com.selbero.azimov.util.AllowedCursorHelper;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ConnectionChecker;
import com.selbero.azimov.util.CryptoUtils;
import com.selbero.azimov.util.FileCopier;
import com.selbero.azimov.util.ImageCache;
import com.selbero.azimov.util.ImageLoader;
import com.selbero.azimov.util.Logger;

import app.main.ticket.createaccount.model.AccountField;
import analytics.AnalyticsComponent;
import proxy.auth.ProxyAuthSourceHelper;
import app.config.AppConfig;
import app.platform.config.ConfigStrings;
import app.platform.core.player.ProductPlayerConfig;
import app.info.AppInfoProvider;
import app.info.ProductBase;
import app.core.encryption.EncryptionModule;
import app.user.DefaultRoleStore;
import app.user.TokenSession;
import app.user.User;
import app.user.UserManager;
import app.user.UserProfile;
import push.PushAppComponent;
import app.messages.tags.PushTagService;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sqlcipher.database.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service used to read and sync the attendee db
 */
public abstract class AttendeeManager {

    /**
     * Cache of managers keyed by event key; getInstance fills it and clearCache empties it, so
     * each event reuses the first manager created for it.
     */
    protected static HashMap<String, AttendeeManager> instances = new HashMap<>();
    /**
     * Event key captured once at construction, so a manager keeps serving the event it was created
     * for even after the current event changes.
     */
    protected String eventKey;
    /**
     * Field copy of the attach state, written through setAttached or detachAttendeeDb under
     * attachLock; attachAttendeeDb also uses a local of the same name that shadows it.
     */
    private boolean attached;
    /**
     * File downloaded or patched but not yet attached; guarded by fileLock and consumed by the
     * next off-main-thread attachAttendeeDb call.
     */
    private File pendingDbFile;
    /**
     * True from beginSync until endSync runs in the request or download callback, so a second
     * syncAttendeeDb call during that window returns at once.
     */
    private volatile boolean syncing;
    /**
     * Time in milliseconds of the last sync that isSyncDue allowed; 0 makes the first connected
     * check due, and resetAndReload sets it back to 0.
     */
    private long lastSyncTime = 0L;
    /**
     * Attendee built by getAttendee; set to null whenever the database is replaced or reset so the
     * next read rebuilds it.
     */
    private Attendee cachedAttendee = null;
    private final Object fileLock = new Object();
    /**
     * Consecutive attach failures for the current file; on the third failure the file is deleted
     * and the count starts over.
     */
    private int attachFailures = 0;
    // Lock object guarding the attached flag and detach operations
    private final Object attachLock = new Object();
    /**
     * Number of failed change-list attempts in a row; fetchChangeList retries the whole sync until
     * this reaches 3.
     */
    private int retryCount = 0;
    /**
     * One-shot flag set by resetFromLogin; it suppresses the login flags in the next
     * resetAndReload, which then clears it.
     */
    private boolean skipLoginPrompt = false;

    protected AttendeeManager() {
        eventKey = AppInfo.currentEventKey();
    }

    /**
     * Reads the counter that numbers versioned attendee files; a missing key reads as 0.
     */
    private synchronized int getAttendeeVersion() {
        return AppPreferences.getInstance().getInt("attendee_version_key", 0);
    }

    /**
     * Base file name; versioned copies append the version number, e.g. event "abc" at version 3
     * gives "abc_attendees.sqlite3".
     */
    private String getAttendeeDbFileName() {
        return eventKey + "_attendees.sqlite";
    }

    /**
     * Creates the manager through ProductBase.createLoginService the first time an event key is
     * seen, so the concrete subclass comes from there; later calls for the same key get the same
     * object.
     */
    public static synchronized AttendeeManager getInstance() {

        String key = AppInfo.currentEventKey();
        AttendeeManager instance = instances.get(key);

        if (instance != null) {
            return instance;
        } else {
            AttendeeManager newInstance =
                    ProductBase.getInstance().createLoginService();
            instances.put(key, newInstance);
            return newInstance;
        }
    }

    /**
     * Every call bumps the stored version, so each call returns a new path. For example, with
     * version 4 stored it returns the database path plus 5 and stores 5.
     */
    private synchronized String getVersionedDbPath() {
        return getDbPath() + bumpAttendeeVersion();
    }

    private File getPendingDbFile() {
        synchronized (fileLock) {
            return this.pendingDbFile;
        }
    }

    /**
     * Increments and persists the counter in one synchronized step so that concurrent callers
     * cannot get the same version number.
     */
    private synchronized int bumpAttendeeVersion() {
        int version = getAttendeeVersion() + 1;
        AppPreferences.getInstance().putInt("attendee_version_key", version);
        return version;
    }

    private void notifyDbChanged() {
        EventBus.post(new DbChangedEvent());
    }

    /**
     * Forgets the cached attendee, deletes the current file, and removes both the stored path and
     * the version counter.
     */
    private void resetAttendeeDb() {
        cachedAttendee = null;
        DbDownloadTask.deleteFile(getDbVersionPath());
        AppPreferences.getInstance().remove("pref_db_version_path");
        AppPreferences.getInstance().remove("attendee_version_key");

        // The version key was removed just above, so getAttendeeVersion reads its default of 0
        // here; files matching the versioned name pattern are then cleaned up with the event's
        // encryption store.
        DatabaseManager.deleteOldFilesNotifying(getAttendeeVersion(), getAttendeeDbFileName(),
                Pattern.compile(eventKey + "_attendees\\.sqlite(\\d+).*"),
                ProductBase.getInstance().getModule(EncryptionModule.class).forEvent(eventKey));

    }

    private synchronized void beginSync() {
        syncing = true;
    }

    /**
     * Returns false offline without touching lastSyncTime. When connected and the delay has
     * passed, it stamps the current time, so only the first caller in each window gets true.
     */
    private boolean isSyncDue() {
        if (!ConnectionChecker.isConnected()) {
            return false;
        }
        long currTime = System.currentTimeMillis();
        long timeElapsed = currTime - lastSyncTime;
        // The configured delay is read as seconds; a value of 60 gives 60000 ms, and a sync is due
        // only once more than that has passed since lastSyncTime.
        long delay = 1000L * AppConfig.getSyncDelay();
        if (timeElapsed > delay) {
            lastSyncTime = currTime;
            return true;
        }
        return false;
    }

    private synchronized void endSync() {
        syncing = false;
    }

    private void setPendingDbFile(File file) {
        synchronized (fileLock) {
            this.pendingDbFile = file;
        }
    }

    /**
     * Stores the full path of the file currently in use; getDbVersionPath and every existence or
     * attach check read from this key.
     */
    private void setDbVersionPath(String path) {
        AppPreferences.getInstance().putString("pref_db_version_path", path);
    }

    /**
     * Drops every cached manager; the next getInstance call for any event creates a fresh one.
     */
    public static void clearCache() {
        instances.clear();
    }

    //   ------- Attendee DB methods

    /**
     * Detaches the attendees database if it is attached.
     *
     * @return whether the detach was successful
     */
    private boolean detachAttendeeDb() {
        boolean success;
        // Runs under attachLock so that the check, the DETACH and the flag update are not
        // interleaved with setAttached or isAttached.
        synchronized (attachLock) {

            try {
                AllowedCursorHelper db = DatabaseManager.getDatabase();

                // DETACH is issued only when the alias is present, so calling this while nothing
                // is attached still counts as success.
                if (AllowedCursorHelper.isAttached(db, "attendees", null)) {
                    db.execute("DETACH DATABASE attendees");
                }

                success = true;
            } catch (SQLiteException ex) {
                Logger.failure("AttendeeApi", "Error detaching attendees database");
                success = false;
            }

            // Success leaves the flag false; a failed DETACH leaves it true, because the alias may
            // still be attached.
            attached = !success;
        }
        return success;
    }

    public String getDbVersionPath() {
        return AppPreferences.getInstance().getString("pref_db_version_path", "");
    }

    /**
     * Unversioned path of the file in the app's database directory; getVersionedDbPath appends the
     * version number to it.
     */
    public String getDbPath() {
        return DatabaseManager.getDatabaseDirectory(Controller.getAppContext()) + getAttendeeDbFileName();
    }

    /**
     * @return the current attendee
     */
    public Attendee getAttendee() {
        // Attaches the database when needed, then builds the attendee from the user id stored for
        // the event. An invalid record leaves the cache null, so the next call tries again.
        if (cachedAttendee == null) {
            final boolean attached = attachAttendeeDb();

            if (attached) {
                long userId = AttendeeManager.getInstance().getLastUpdate();
                Attendee temp = new Attendee(userId);
                // Only a valid attendee is cached; otherwise null is returned and nothing is
                // cached.
                cachedAttendee = temp.isValid() ? temp : null;
            }
        }

        return this.cachedAttendee;
    }

    /**
     * @return the ID of the current attendee
     */
    public long getLastUpdate() {
        return SyncPrefs.getUserId(eventKey);
    }

    /**
     * @return the stored serial of the current attendee, or the version of the attendee record
     */
    public String getVersion() {
        // Prefers the serial stored in SyncPrefs and falls back to the attendee record, which may
        // attach the database; the result is null when neither has one.
        String version = SyncPrefs.getOriginalSerial(eventKey);
        if (version == null) {
            DataObject attendee = getAttendee();
            if (attendee != null) {
                version = attendee.getOriginalSerial();
            }
        }
        return version;
    }

    /**
     * @return whether the attendee is anonymous
     */
    public boolean isAnonymous() {
        return SyncPrefs.isAttendeeListOptedOut();
    }

    /**
     * Can sync attendees
     *
     * @return whether the attendee list is accessible and the attendee has not opted out
     */
    public boolean canSyncAttendees() {
        return AttendeePermissions.getInstance().check(
                AttendeePermissions.PermissionType.attendee_list) && !SyncPrefs.isAttendeeListOptedOut();
    }


    /**
     * @return whether the attendee can send and accept connections
     */
    public boolean hasConnections() {
        return AttendeePermissions.getInstance().check(
                AttendeePermissions.PermissionType.action_connections);
    }

    /**
     * @return whether the attendee db is ready to be read from
     */
    public boolean isDbReady() {
        // True when a token exists for the event and the file at the stored path exists with a
        // non-zero length, as computed by isDbMissingOrEmpty.
        return hasDownloaded() && isDbMissingOrEmpty();
    }

    public boolean isAttached() {
        synchronized (attachLock) {
            return attached;
        }
    }

    /**
     * @return whether the attendee db file exists and is not empty
     */
    public boolean isDbMissingOrEmpty() {
        // Returns true only when the file exists and has bytes; a zero-byte file is logged and
        // counts as false, and so does a missing file.
        File db = new File(getDbVersionPath());
        boolean exists = db.exists();
        boolean bytes = db.length() == 0L;
        if (exists && bytes) {
            Logger.error("AttendeeApi", "Attendee DB is 0 bytes");
        }
        return exists && !bytes;
    }

    /**
     * @return true if downloading or updating current attendee list
     */
    public synchronized boolean isSyncing() {
        return syncing;
    }

    /**
     * @return true if has downloaded an attendee before
     */
    public boolean hasDownloaded() {
        return SyncPrefs.hasToken(eventKey);
    }

    public boolean isAttachedDbValid() {
        AllowedCursorHelper db = DatabaseManager.getDatabase();
        if (db != null) {
            try {
                boolean isValid = false;
                boolean quickCheckOk;
                Logger.debug("AttendeeApi", "Checking the schedule db for valid attendee db...");
                try (Cursor cursor = db.rawQuery("PRAGMA QUICK_CHECK")) {
                    quickCheckOk = cursor.moveToFirst() && TextUtils.equals(cursor.getString(0), "ok");
                }

                if (quickCheckOk) {
                    // The version query runs only after a clean integrity check, so a damaged file
                    // is never read for its version.
                    try (Cursor cursor = db.rawQuery("SELECT value FROM attendees.info WHERE key='version'")) {
                        isValid = cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0));
                    }
                }
                Logger.debug("AttendeeApi", "Closing schedule db attendee validity check...");
                return isValid;
            } catch (Throwable ex) {
                Logger.error("AttendeeApi", "Attendee db in schedule db is valid", ex);
            }
        }

        return false;
    }

    /**
     * Set new event
     */
    public void resetAndReload() {

        // Tears down everything tied to the current login and event, then posts SyncFlags on the
        // main thread so listeners can decide whether to show login or start a sync.
        Context context = Controller.getAppContext();

        lastSyncTime = 0L;
        cachedAttendee = null;
        // A logout request is sent only when a token is stored for the event.
        if (AppUtils.hasText(SyncPrefs.getToken(eventKey))) {
            ApiRequest request = AuthApiRequest.forApi(ApiType.logout);
            request.prepare();
            request.execute();
        }
        ConnectionChecker.reset();
        // Compare old permissions with new ones
        List<String> oldPermissions = SyncPrefs.getUserPermissions();
        onCleared();
        SyncPrefs.clearExternalSession(context);

        if (SyncPrefs.getUserPermissions() != oldPermissions) {
            // The profile sync runs on the disk executor so the reset does not block on it.
            ThreadManager.getDisk().execute(() -> {
                // Sync Profile
                new ProfileSyncTask().run(true);
            });
        }

        AnalyticsComponent analyticsComponent = ProductBase.getInstance().getModule(AnalyticsComponent.class);
        analyticsComponent.getEventTrackUseCase().track(new LogoutEvent(), event -> event);
        analyticsComponent.getAnalyticsManager().reset();

        ProductBase.getInstance().getModule(UserManager.class).clearState();

        AppInfoProvider appInfoProvider = ProductBase.getInstance().getModule(AppInfoProvider.class);
        appInfoProvider.setAttendeeGroupCode("");

        // Clear cached content, the attendee's roles first
        new DefaultRoleStore(DatabaseHolder.getInstance().getDatabase()).deleteAllRoles().subscribe();
        // Cached data is cleared before the attendee file is detached and deleted below.
        DatabaseHolder.getInstance().clear();
        FileCache.getInstance().clear();
        // The detach must come before resetAttendeeDb deletes the file that the alias may still
        // point at.
        detachAttendeeDb();
        ImageStore.getInstance().clear();

        // Clear push tags
        PushAppComponent pushAppComponent = ProductBase.getInstance().getModule(PushAppComponent.class);
        PushTagService pts = pushAppComponent.getTagService();
        if (pts != null) {
            // Clears the role and user tag groups and adds a null tag, so the user's push tags do
            // not carry over.
            pts.setTagGroup("role", (Set) null);
            pts.setTagGroup("ua_tag", (Set) null);
            pts.addTag((String) null);
        }

        resetAttendeeDb();
        FacebookHelper.getInstance().logout();

        final SyncFlags loginCallbackFlags = new SyncFlags();

        // In multi-database mode, login required by the app resource or by the event sets
        // needsSync; otherwise the resource, or a pending migration that this run performs, sets
        // needsLogin.
        if (AppConfig.isMultiDbPickerEnabled()) {
            EventDTO event = appInfoProvider.getAppInfo().getEvent();
            if (!skipLoginPrompt && (context.getResources().getBoolean(R.bool.needs_login_on_app_start) ||
                    (event != null && event.isLoginRequired()))
            ) {
                loginCallbackFlags.needsSync = true;
            }
        } else {
            AllowedCursorHelper originalDb = DatabaseManager.getDatabase();
            boolean needsLoginOnStart = context.getResources().getBoolean(R.bool.needs_login_on_app_start);
            // A pending migration is run only when a main database exists, and it forces the login
            // prompt afterwards.
            if (originalDb != null && DbMigration.isMigrationPending()) {
                DbMigration.migrate();
                needsLoginOnStart = true;
            }

            if (!skipLoginPrompt && needsLoginOnStart) {
                loginCallbackFlags.needsLogin = true;
            }
        }
        // skipLoginPrompt applies to one reset only.
        skipLoginPrompt = false;

        ImageCache.clearAll();
        ImageLoader.getInstance().clearMemory();
        ProductBase.getInstance().getModule(EncryptionModule.class).clearEvent(eventKey);

        // Posted on the main thread after all clearing is done, so subscribers see the reset
        // state.
        AppUtils.runOnMainThread(() -> EventBus.post(loginCallbackFlags));
    }

    /**
     * Profile setup is needed when there is no attendee and no completed profile,
     * the attendee list or connections are available and {@link #isLoginOptional()} is true.
     *
     * @return whether profile setup is needed
     */
    public boolean needsProfileSetup() {
        // Despite the local names, hasProfile means an attendee record was found and hasDb means
        // the profile is marked complete in SyncPrefs; both must be false.
        boolean canSyncAttendees = canSyncAttendees();
        boolean hasProfile = getAttendee() != null;
        boolean hasDb = isProfileComplete(Controller.getAppContext());
        boolean hasConnections = hasConnections();
        return !hasProfile && !hasDb && (canSyncAttendees || hasConnections) && isLoginOptional();
    }

    public static boolean isLoginOnStart(Context context) {
        return context.getResources().getBoolean(R.bool.needs_login_on_app_start);
    }

    /**
     * Only marks the profile as existing for this event; the context is not used. The profile
     * callback calls it after a successful update.
     */
    public void clearCredentials(Context context) {
        // Mark user as having profile
        SyncPrefs.markUserProfileExists(eventKey);
    }

    /**
     * Show profile update screen
     *
     * @param activity Activity
     * @param callback Callback
     */
    private void promptProfileUpdate(Activity activity, BooleanCallback callback) {
        submitWithActivity(activity, callback);
    }

    /**
     * Submits an empty profile update through the profile callback
     */
    protected void submitWithActivity(Activity activity, BooleanCallback callback) {
        // Sends an empty field map through the profile callback, so the update carries no data
        // fields but can still add a category when selection is enabled.
        Map<String, String> params = Collections.emptyMap();
        createProfileCallback(activity, callback).onSuccess(params);
    }

    /**
     * @return true if the given object is the current attendee's entry
     */
    public boolean isAttendeeEntry(DataObject object) {
        // Matches on type "attendee" and on the id stored for the event; a null object gives
        // false.
        return object != null && object.hasType("attendee") && object.getId() == (SyncPrefs.getUserId(eventKey));
    }

    // -------- Methods handling the download and attaching logic
    public void syncAttendeeDb(final Context context, final BooleanCallback callback) {
        // Returns null to the callback, which is different from false, when a sync is already
        // running or the list cannot be synced.
        if (isSyncing() || !canSyncAttendees()) {
            if(callback != null) {
                callback.onResult(null);
            }
            return;
        }

        Logger.info("AttendeeApi", "Attempting Sync");
        // From here on, every path must reach endSync, either in this callback or in the download
        // or change-list listener, or later syncs stay blocked.
        beginSync();
        // Null when nothing is attached; the server then sees no current version.
        final String dbVersion = getDbVersion(context);
        ApiRequest request = AuthApiRequest.forApi(ApiType.attendee_list_get_updates);
        request.prepare();
        request.setVersion(dbVersion);
        request.setCallback((ApiRequest.ObjectCallback) (success, apiRequest, data) -> {
            if (!success) {
                endSync();
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }

            String temp = null;
            String newDbVersion = null;
            try {
                // The version is assigned only after both fields have been read, so an exception
                // on "content" leaves newDbVersion null and the sync ends as a failure.
                if (data != null) {
                    String version = data.getString("version");
                    temp = data.getString("content");
                    newDbVersion = version;
                }
            } catch (Exception e) {
                Logger.error("AttendeeApi", "Error during DB sync");
                temp = null;
            }


            if (TextUtils.isEmpty(newDbVersion)) {
                endSync();
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }

            // Same version as current?
            if (newDbVersion.equals(dbVersion)) {
                // A matching version counts as success: the download time is recorded and syncing
                // ends without touching the file.
                Logger.info("AttendeeApi", "No change");
                // Store last successful download time
                Prefs.forUser(context, eventKey).put(
                        "lastDownloadSuccess", System.currentTimeMillis());
                endSync();
                if (callback != null) {
                    callback.onResult(true);
                }
                return;

            }

            // The content is either a full-file URL or a change-list URL, depending on the check
            // below.
            final String result = temp;
            // At this point we're sure that there is an update
            // proceed either using the full DB or a change list

            BooleanCallback downloadCallback = done -> {
                // Marks the download and records its time only on true; the original callback then
                // gets the raw result, including null.
                if (done != null && done) {
                    // Mark db as downloaded
                    AppInfo.setDownloadFlag(context, true);
                    // Bookmark last successful download time
                    Prefs.forUser(context, eventKey).put(
                            "lastDownloadSuccess", System.currentTimeMillis());
                }

                if (callback != null) {
                    callback.onResult(done);
                }
            };

            // Set so that the profile is read from the database once the new file is attached.
            if (AttendeeManager.getInstance().isAttached()) {
                Prefs.getInstance().put("pref_read_profile_from_db", true);
            }

            // A URL containing "/sqlite/" is a full database file and gets the event token
            // appended as a query parameter; anything else is fetched as a change list.
            if (result.contains("/sqlite/")) {
                downloadFullDb(downloadCallback, result + "?token=" + SyncPrefs.getToken(eventKey));
            } else {
                fetchChangeList(context, downloadCallback, result);
            }
        }).execute();
    }

    /**
     * The tokens are stored before verification, so the verifier sees them; a failed verification
     * writes them back as null with expiry 0.
     */
    public void loginWithTokens(String token, String refToken, final BooleanCallback callback) {
        KeyValueStore prefs = SyncPrefs.getUserPrefs();

        prefs.put("Sync_token", token);
        prefs.put("Sync_token_expires", 0L);
        prefs.put("Sync_refresh_token", refToken);

        // On success a login analytics event is tracked with the auth source; either way
        // notifyResult hands the outcome to the callback.
        TokenVerifier.verify(Controller.getAppContext(),
                (success, responseCode) -> {
                    if (!success) {
                        // Clear credentials
                        KeyValueStore userPrefs = SyncPrefs.getUserPrefs();
                        userPrefs.put("Sync_token", (String) null);
                        userPrefs.put("Sync_token_expires", 0L);
                        userPrefs.put("Sync_refresh_token", (String) null);
                    } else {
                        ProductBase.getInstance().getModule(AnalyticsComponent.class).getAnalyticsTrackUseCase()
                                .track(new LoginTrackEvent(new ProxyAuthSourceHelper().getAuthSource()), event -> event);
                    }
                    notifyResult(success, responseCode, callback);
                });
    }

    /**
     * Expects a header value of the form "prefix:::value" and returns the HmacSHA256 of the part
     * after the separator, keyed with the app's attendee_db_key string; an empty header or a
     * crypto error gives "".
     */
    private String computeHmac(String rawHeader) {
        if (TextUtils.isEmpty(rawHeader)) {
            return "";
        }

        String secret;
        try {
            String craftedSecret = rawHeader.split(":::")[1];
            secret = CryptoUtils.hmac(Controller.getAppContext().getString(R.string.attendee_db_key), craftedSecret, "HmacSHA256");
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            Logger.debug("AttendeeApi", "Error generating HMAC key: " + e.getMessage());
            secret = "";
        }

        return secret;
    }

    /**
     * Hook for subclasses; the response code is ignored here and only the boolean is passed on.
     */
    protected void notifyResult(boolean success, final int responseCode, BooleanCallback callback) {
        callback.onResult(success);
    }

    /**
     * Checks for and performs an attendee db attach operation.
     * <p>
     * On the main thread this only reports whether the attendee db is already attached.
     * Otherwise the work runs synchronized on the underlying database object.
     *
     * @return whether any attendee db is attached
     */
    public boolean attachAttendeeDb() {
        // Off the main thread, this first swaps in any pending file, then attaches the file at the
        // stored path if it is not already attached, checks it, and prunes older versioned files.
        File wantedDb = getPendingDbFile();

        final AllowedCursorHelper db = DatabaseManager.getDatabase();
        if (db == null) {
            return false;
        }
        SQLiteDatabase sqDb = db.getSQLiteDatabase();
        if (sqDb == null) {
            return false;
        }
        Looper mainLoop = Looper.getMainLooper();
        // Main-thread calls never run ATTACH or DETACH; they only sync the field with what SQLite
        // reports, so the UI thread never opens or validates a file.
        boolean mainThread = mainLoop != null && mainLoop == Looper.myLooper();
        File attendeeFile = new File(getDbVersionPath());
        // Asks SQLite whether "attendees" is attached to this exact path, so a stale alias
        // pointing at an older file counts as not attached.
        boolean attached = AllowedCursorHelper.isAttached(db, "attendees", attendeeFile.getPath());
        if (mainThread) {
            if (attached) {
                if (!this.attached) {
                    Logger.debug("AttendeeApi", "Attendee DB ::  db attached nothing to do");
                }
                setAttached(true);
                return true;
            }
            return false;
        }

        // Locking the SQLCipher database object serializes attach work with other code that locks
        // it, such as applyChangeList.
        synchronized (sqDb) {
            boolean didDetach = false;
            // A pending file that no longer exists on disk is ignored and stays pending.
            if (wantedDb != null && wantedDb.exists()) {
                Logger.debug("AttendeeApi", "Attendee DB :: New DB found. Use it.");
                Prefs.getInstance().put("pref_read_profile_from_db",
                        true);
                //Detach old db
                if (detachAttendeeDb() || !attached) {
                    // The switch happens when the old alias detached cleanly or was not attached:
                    // the stored path moves to the new file and the pending file is cleared, so
                    // the block below attaches it.
                    Logger.debug("AttendeeApi", "Attendee DB ::  detached old db and preparing new");
                    String path = wantedDb.getPath();
                    attendeeFile = new File(path);
                    setDbVersionPath(path);
                    setAttached(false);
                    setPendingDbFile(null);
                    attached = false;
                    didDetach = true;
                }
            }

            // Reached when nothing is attached or a switch just happened; if the file at the
            // stored path is missing, the method returns false without trying.
            if (!attached) {
                // If an attendee database has been downloaded and stored, attach it
                if (attendeeFile.exists()) {
                    try {
                        // The key comes from the encryption store, keyed by file hash, and may be
                        // "" if none is found.
                        String dbKey = resolveDbKey(attendeeFile);
                        // This throws a SQLiteException if the db is broken
                        db.execute("ATTACH DATABASE \'" + attendeeFile.getPath() + "\' AS attendees KEY '" + dbKey + "'");
                        // A file that attaches but fails the validity check is detached and
                        // deleted, so the next sync downloads a fresh copy.
                        if (isAttachedDbValid()) {
                            attached = true;
                        } else {
                            Logger.warning("AttendeeApi", "Attendee DB ::  the database is not properly attached delete it");
                            detachAttendeeDb();
                            attendeeFile.delete();
                            attached = false;
                        }

                        // Reset count
                        attachFailures = 0;
                    } catch (SQLiteException e) {
                        // Worked count: failures 1 and 2 only increment; on the third the count is
                        // 2, so the file is deleted, the count resets to 0 and is then incremented
                        // to 1.
                        if (attachFailures >= 2) {
                            attachFailures = 0;
                            boolean deleted = attendeeFile.delete();
                            Logger.warning("AttendeeApi", "Attendee DB ::  failed to attach 3 times Deleted? " + deleted);
                        }

                        attachFailures++;
                        Logger.error("AttendeeApi", "Attendee DB ::  error attaching attendees database attempt " + attachFailures, e);
                        attached = false;
                    }

                    setAttached(attached);
                    if (attached) {
                        // Notify that we can now read attendee profile
                        AttendeeSyncEvent event = new AttendeeSyncEvent(didDetach);
                        AppUtils.runOnMainThread(() -> EventBus.post(event));
                    }

                    // Deletes versioned files older than the previous version, so the current file
                    // and the one just before it survive.
                    int versionNumber = getAttendeeVersion() - 1;
                    KeyValueStore encStore = ProductBase.getInstance().getModule(EncryptionModule.class).forEvent(eventKey);
                    DatabaseManager.deleteOldFilesNotifying(versionNumber,
                            getAttendeeDbFileName(), Pattern.compile(eventKey + "_attendees\\.sqlite(\\d+).*"),
                            encStore);
                }
                return attached;
            }

            // Reached only when the path was already attached, in which case the field is synced
            // to true.
            if (!this.attached) {
                Logger.debug("AttendeeApi", "Attendee DB ::  db attached nothing to do");
            }
            setAttached(true);
        }
        return true;
    }

    /**
     * Attaches if needed and reads the version row from attendees.info; returns null when nothing
     * is attached or there is no main database.
     */
    public String getDbVersion(Context context) {
        // Check if the current attendee db is attached
        String dbVersion = null;
        boolean attached = attachAttendeeDb();
        if (attached) {
            AllowedCursorHelper db = DatabaseManager.getDatabase();
            if (db != null) {
                dbVersion = db.queryString("SELECT value FROM attendees.info WHERE key='version'");
            }
        }
        return dbVersion;
    }

    /**
     * Downloads a change list and applies it to a copy of the current file; on failure it reruns
     * the whole sync, up to three attempts.
     */
    private void fetchChangeList(final Context context, final BooleanCallback callback, String changeListUrl) {
        Logger.info("AttendeeApi", "Changelist");
        ApiRequest request = AuthApiRequest.forUrl(context, changeListUrl);
        request.prepare();
        request.setListener((success, result, mimeType) -> {
            // syncing is cleared before any retry, because syncAttendeeDb would otherwise return
            // early.
            endSync();

            if (success && applyChangeList(result)) {
                if (callback != null) {
                    callback.onResult(true);
                }
                AppUtils.runOnMainThread(() -> EventBus.post(new AttendeeSyncEvent()));
            } else {
                // Attempts 1 and 2 trigger a new sync; the third failure resets the counter and
                // reports false.
                retryCount++;
                if (retryCount < 3) {
                    syncAttendeeDb(context, callback);
                } else {
                    retryCount = 0;
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }
        });
        request.execute();
    }

    /**
     * Copies the current file to a new versioned path, runs the statements there in one
     * transaction, validates the result, and on success makes the copy pending so the next attach
     * swaps it in.
     */
    private boolean applyChangeList(String changeList) {
        File currentDbFile = new File(getDbVersionPath());
        // Creating this path bumps the stored version even if the update fails later.
        File newDbFlie = new File(getVersionedDbPath());
        AllowedCursorHelper db = DatabaseManager.getDatabase();
        if (db == null) {
            return false;
        }
        SQLiteDatabase sqDb = db.getSQLiteDatabase();
        if (sqDb == null) {
            return false;
        }

        // The copy runs inside a transaction on the main connection; a copy error returns false
        // before the change list is touched.
        sqDb.beginTransaction();
        // Copy the attendee db to a new versioned file
        try {
            FileCopier.copy(currentDbFile, newDbFlie);
            sqDb.setTransactionSuccessful();
        } catch (IOException e) {
            Logger.error("AttendeeApi", "Error copying current db to a temp one when applying change list");
            return false;
        } finally {
            sqDb.endTransaction();
        }


        // The copy is opened with the current file's key, because the copy holds the same
        // encrypted bytes.
        String dbKey = resolveDbKey(currentDbFile);
        boolean updated = false;
        try {
            AllowedCursorHelper tmpDb = new AllowedCursorHelper(dbKey);
            Logger.debug("AttendeeApi", "Opening changelist tmp db...");
            tmpDb.open(newDbFlie);
            tmpDb.beginTransaction();
            boolean executed = false;
            try {
                String query = "";
                try {
                    // Statements are separated by ";;;;;" with optional whitespace around it;
                    // blank pieces are skipped, and the first failing statement stops the loop
                    // before the transaction is marked successful.
                    for (String s : changeList.split("\\s*;;;;;\\s*")) {
                        if (AppUtils.hasText(s)) {
                            query = s;
                            tmpDb.execute(s);
                        }
                    }
                    tmpDb.setTransactionSuccessful();
                    executed = true;
                } catch (Exception ex) {
                    Logger.error("AttendeeApi", "Error while executing attendee incremental database update");
                    Logger.debug("AttendeeApi", "\tquery='" + query + "', changeList='" + changeList + "'", ex);
                }
            } finally {
                // The transaction is always ended and the database closed; an
                // IllegalStateException on close makes the update count as failed.
                tmpDb.endTransaction();
                try {
                    Logger.debug("AttendeeApi", "Closing changelist tmp db...");
                    tmpDb.close();
                } catch (IllegalStateException e) {
                    Logger.failure("AttendeeApi",
                            "Error while executing attendee incremental database update, endTransaction");
                    executed = false;
                }
            }
            updated = executed;
        } catch (SQLiteException sex) {
            Logger.error("AttendeeApi", "Failed to open the db with the current key");
        }


        // Even after all statements ran, the copy must pass the integrity and version check before
        // it is used.
        updated = updated && isDbValid(newDbFlie, dbKey);

        // Put the new db in place of the old one
        if (updated) {
            // The current file's key is stored under the new file's hash, so resolveDbKey finds it
            // when attaching.
            storeDbKey(resolveDbKey(currentDbFile), newDbFlie);
            cachedAttendee = null;
            setPendingDbFile(newDbFlie);
        }
        return updated;
    }

    /**
     * Sets whether the attendee db is attached
     */
    private void setAttached(boolean b) {
        synchronized (attachLock) {
            attached = b;
        }
    }

    //=====================================Switch Event Methods

    /**
     * @param context the application context
     * @return whether the profile exists
     */
    public boolean isProfileComplete(Context context) {
        return SyncPrefs.isUserProfileExists(eventKey);
    }

    /**
     * A null argument keeps the previous flag value, so the reset still honours an earlier request
     * to skip the login prompt.
     */
    public void resetFromLogin(Boolean skipLoginPrompt) {
        if (skipLoginPrompt != null) {
            this.skipLoginPrompt = skipLoginPrompt;
        }

        resetAndReload();
    }

    /**
     * Creates a callback that updates the profile with the received details,
     * optionally letting the user pick an attendee category first.
     *
     * @param activity Activity
     * @param callback Callback
     */
    public MapCallback createProfileCallback(final Activity activity, final BooleanCallback callback) {
        // The activity is held weakly because the category request is asynchronous; if it has gone
        // by then, the callback gets false. The application context is captured strongly for
        // clearCredentials.
        final Context appContext = activity.getApplicationContext();
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        return new MapCallback() {

            @Override
            public void onSuccess(Map<String, String> details) {
                // Success marks the profile as existing before reporting true; false or null is
                // passed on unchanged.
                BooleanCallback profileCallback = success -> {
                    if (success != null && success) {
                        AttendeeManager.this.clearCredentials(appContext);
                        callback.onResult(true);
                    } else {
                        callback.onResult(success);
                    }
                };
                // With category selection on, a failed fetch or a missing activity reports false
                // and no update is sent; otherwise the chosen category goes into the update.
                if (AppConfig.isCategorySelectionEnabled()) {
                    AttendeeManager.this.fetchCategories(categories -> {
                        Activity current = activityRef.get();
                        if (categories != null && current != null) {
                            AttendeeManager.this.showCategorySelector(current, categories,
                                    category -> AttendeeManager.this.updateProfile(details, category, profileCallback));
                        } else {
                            callback.onResult(false);
                        }
                    });
                } else {
                    AttendeeManager.this.updateProfile(details, null, profileCallback);
                }
            }

            @Override
            public void onError(String error) {
                callback.onResult(false);
            }
        };
    }

    /**
     * Builds and shows the dialog on the main thread because callers may run on background
     * callbacks; the spinner lists the categories through their toString.
     */
    private void showCategorySelector(final Activity activity, final List<AttendeeCategory> categories,
                                      final CategorySelectedListener listener) {
        AppUtils.runOnMainThread(() -> {
            View view = View.inflate(activity, R.layout.attendee_select_category, null);
            String message = ConfigStrings.getCategorySelectionMessage();
            ((TextView) view.findViewById(R.id.message)).setText(message);
            Spinner spinner = (Spinner) view.findViewById(R.id.category_selector);
            spinner.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item,
                    android.R.id.text1, categories));
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(view);
            builder.setTitle(R.string.attendee_profile_select_categories_title);
            // Not cancelable, so the listener is only called with the item selected in the spinner
            // when the button is pressed.
            builder.setCancelable(false);
            builder.create();
            builder.setPositiveButton(R.string.attendee_profile_select_categories_button, (dialog, which) -> {
                dialog.dismiss();
                AttendeeCategory selected = (AttendeeCategory) spinner.getSelectedItem();
                listener.onCategorySelected(selected);
            });
            builder.show();
        });
    }

    /**
     * Clears the profile picture urls
     *
     * @param callback Callback
     */
    public void removeProfilePicture(BooleanCallback callback) {
        // Empty strings are sent for both picture fields, with reload on, so the server change
        // list is applied afterwards.
        HashMap<String, String> params = new HashMap<>();
        params.put("picture_url", "");
        params.put("picture_big_url", "");
        updateProfile(params, null, callback);
    }

    /**
     * Connect to facebook and update the profile with the received details
     *
     * @param activity    Activity
     * @param shareMethod Share method
     * @param callback    Callback
     */
    public void connectFacebook(final Activity activity, final SocialNetwork shareMethod, final BooleanCallback callback) {
        // Only FACEBOOK is handled: the profile is read directly, and if that throws
        // ShareException a login is tried first and the read is repeated once. Other share methods
        // do nothing.
        final MapCallback connectCallback = new MapCallback() {

            @Override
            public void onSuccess(Map<String, String> details) {
                AttendeeManager.this.updateProfile(details, null, callback);

                // The player connect result is ignored; this call is made only when the
                // force-signup setting is on.
                if (AppConfig.isShareMyScheduleForceSignup()) {
                    ProductPlayerConfig config = ProductBase.getInstance().createPlayerConfig();
                    config.connect((success, uid) -> {

                    });
                }
            }

            @Override
            public void onError(String error) {
                callback.onResult(false);
            }
        };

        //connect
        if (shareMethod == SocialNetwork.FACEBOOK) {
            try {
                FacebookHelper.getInstance().getProfile(connectCallback);
            } catch (ShareException ex) {
                FacebookHelper.getInstance().login(activity, success -> {
                    if (success != null && success) {
                        try {
                            FacebookHelper.getInstance().getProfile(connectCallback);
                        } catch (ShareException retryEx) {
                            Logger.warning("AttendeeApi", "Facebook share error", retryEx);
                            connectCallback.onError((String) null);
                        }
                    } else {
                        connectCallback.onError((String) null);
                    }
                });
            }
        }
    }

    /**
     * Brings the attendee's matches up to date: syncs the attendee db the matches are read from.
     */
    public void refreshMatches() {
        syncAttendeeDb(Controller.getAppContext(), null);
    }

    /**
     * Refresh if a sync is due
     *
     * @param activity Activity
     */
    public void refreshIfDue(Activity activity) {
        // isSyncDue stamps the time when it returns true, so at most one refresh runs per delay
        // window.
        if (isSyncDue()) {
            logoutAndClear(activity);
        }
    }

    /**
     * Downloads a full database to a new versioned path, with the key taken from a response
     * header, then validates it and marks it pending.
     */
    private void downloadFullDb(final BooleanCallback callback, String downloadUrl) {
        Logger.info("AttendeeApi", "Full DB change");
        // Computed once, so the header key, the download and the checks all use the same file.
        final File newDbFile = new File(getVersionedDbPath());
        DbDownloadTask task = new DbDownloadTask(newDbFile,
                downloadUrl, null, success -> {
            endSync();
            Boolean valid = success;
            if (success != null && success) {
                // A zero-byte or invalid download is deleted and reported as false; a good one
                // becomes pending and is attached right away if nothing is attached.
                if (newDbFile.length() == 0L) {
                    valid = false;
                    Logger.error("AttendeeApi", "Downloaded an Attendee DB of 0 bytes.");
                    DbDownloadTask.deleteFile(newDbFile.getPath());
                } else if (!isDbValid(newDbFile, resolveDbKey(newDbFile))) {
                    //if the file is not valid no need to do anything more
                    valid = false;
                    DbDownloadTask.deleteFile(newDbFile.getPath());
                } else {
                    setPendingDbFile(newDbFile);
                    if (!isAttached()) {
                        attachAttendeeDb();
                    }
                }
            }

            // The callback always runs once syncing has ended; valid stays null if the task
            // reported null.
            callback.onResult(valid);
        }) {

            @Override
            protected boolean processResponse(HttpURLConnection conn) throws IOException {
                // Parse key header
                final String craftedSecret = AttendeeManager.this.computeHmac(conn.getHeaderField("X-Db-Info"));
                // The key is stored under the target file's hash before the body is processed, so
                // resolveDbKey can find it when validating and attaching.
                AttendeeManager.this.storeDbKey(craftedSecret, newDbFile);
                return super.processResponse(conn);
            }
        };
        DownloadQueue.enqueue(task);
    }

    /**
     * Gets the attendee DB key, moving it from preferences to the encrypted store if needed
     */
    private String resolveDbKey(File attendeeFile) {
        // Looks up the key by the file's hash in the event's encryption store; falls back to
        // preferences, first by hash and then by raw path, and moves what it finds into the store.
        String fileHash = CryptoUtils.fileHash(attendeeFile.getPath());
        String dbKey = ProductBase.getInstance().getModule(EncryptionModule.class).forEvent(eventKey).decrypt(fileHash, (String) null);

        // If dbKey is null check in prefs and move it to the new store
        if (TextUtils.isEmpty(dbKey)) {
            // Get from preferences
            Prefs prefs = Prefs.getInstance();
            // Only when the store has no key does the fallback run, and that is also where old key
            // entries and files are pruned.
            dbKey = prefs.decrypt(fileHash, (String) null);

            if (TextUtils.isEmpty(dbKey)) {
                // A key found under the raw path is removed from preferences and stored by hash.
                dbKey = prefs.decrypt(attendeeFile.getPath(), (String) null);

                if (dbKey != null) {
                    prefs.remove(attendeeFile.getPath());
                    storeDbKey(dbKey, attendeeFile);
                }
            }

            // Save to new store
            storeDbKey(dbKey, attendeeFile);

            // Clean old DBs
            String dbRegex = eventKey + "_attendees\\.sqlite(\\d+).*";
            int attendeeVersion = getAttendeeVersion();
            // Prunes preference entries for older versions, then versioned files older than the
            // previous version.
            deleteOldDbs(dbRegex, attendeeVersion, prefs);
            DatabaseManager.deleteOldFilesNotifying(attendeeVersion - 1,
                    getAttendeeDbFileName(), Pattern.compile(dbRegex),
                    prefs);
        }

        // Never returns null; callers put the value straight into the ATTACH statement or use it
        // to open the file.
        return dbKey != null ? dbKey : "";
    }

    /**
     * Keys are indexed by CryptoUtils.fileHash of the path, so a file moved to another path needs
     * its key stored again.
     */
    private void storeDbKey(String dbKey, File attendeeFile) {
        String fileHash = CryptoUtils.fileHash(attendeeFile.getPath());
        ProductBase.getInstance().getModule(EncryptionModule.class).forEvent(eventKey).put(fileHash, dbKey);
    }

    /**
     * Removes preference keys whose path matches the directory plus the pattern and whose version
     * number is lower. For example, with version 5 a key ending in "sqlite3" is removed and one
     * ending in "sqlite5" is kept.
     */
    private void deleteOldDbs(String dbRegex, int attendeeVersion, KeyValueStore prefs) {
        Pattern pattern = Pattern.compile(DatabaseManager.getDatabaseDirectory(Controller.getAppContext()) + dbRegex);
        Set<String> keys = prefs.getAllEntries().keySet();
        for (String key : keys) {
            Matcher matcher = pattern.matcher(key);
            if (matcher.find()) {
                // If the number cannot be parsed, MAX_VALUE is used, so that key is never removed.
                int version = Integer.MAX_VALUE;
                String versionText = matcher.group(1);

                if (versionText != null) {
                    try {
                        version = Integer.parseInt(versionText);
                    } catch (NumberFormatException ignored) {
                    }
                }

                if (version < attendeeVersion) {
                    prefs.remove(key);
                }
            }
        }
    }

    /**
     * Extra databases can be attached only while the attendee database is attached; otherwise
     * false is returned and nothing is attached.
     */
    public boolean attachDatabase(Context context, String alias, String path) {
        AllowedCursorHelper db = DatabaseManager.getDatabase();
        if (db == null || !isAttached()) {
            return false;
        }
        AllowedCursorHelper.attachDatabase(db, alias, path);
        return true;
    }

    /**
     * Check to confirm that the database contains data. This is done to avoid
     * saving and using corrupt data blobs.
     *
     * @param dbFile the file to check against
     * @param dbKey  the key used to decrypt the db
     * @return whether the db has data
     */
    public boolean isDbValid(File dbFile, String dbKey) {
        // Opens the file on its own connection with the given key, runs the same integrity and
        // version checks as isAttachedDbValid against the unaliased info table, and always closes
        // it.
        AllowedCursorHelper db = new AllowedCursorHelper(dbKey);
        try {
            boolean valid = false;
            Logger.debug("AttendeeApi", "Opening attendee db for validity check...");
            db.open(dbFile);

            boolean quickCheck;
            try (Cursor cursor = db.rawQuery("PRAGMA QUICK_CHECK")) {
                quickCheck = cursor.moveToFirst() && TextUtils.equals(cursor.getString(0), "ok");
            }

            if (quickCheck) {
                try (Cursor cursor = db.rawQuery("SELECT value FROM info WHERE key='version'")) {
                    valid = cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0));
                }
            }

            Logger.debug("AttendeeApi", "Closing attendee db for validity check...");
            return valid;
        } catch (Throwable e) {
            // Any error, including a wrong key, is logged and gives false.
            Logger.warning("AttendeeApi", "isDbValid( <redacted> )", e);
        } finally {
            db.close();
        }

        return false;
    }

    /**
     * Wrap login callback to notify login
     *
     * @param activity Activity
     * @param callback Callback
     */
    public void startLogin(final FragmentActivity activity, final LoginCallback callback) {
        startLogin(activity, callback, true);
    }

    /**
     * Wraps the caller's callback: on success it posts ProfileVisibleEvent, optionally runs
     * onAttach, then either syncs through loginAndAttach or reports completion directly.
     */
    public void startLogin(final FragmentActivity activity, final LoginCallback callback, boolean syncAttendees) {
        BooleanCallback wrapper = success -> {
            if (success != null && success) {
                EventBus.post(new ProfileVisibleEvent());
                // When requiresSync is true, onAttach and the branch below both run, so the
                // LoginCallback can be called twice.
                if (syncAttendees && requiresSync()) {
                    onAttach(activity, success1 -> {
                        if (callback != null) {
                            if (success1 != null) {
                                if (success1) {
                                    callback.onLoginComplete(false);
                                } else {
                                    callback.onLoginFailed();
                                }
                            } else {
                                callback.onLoginComplete(false);
                            }
                        }
                    });
                }
                // Checked on the current event's manager, which may be a different object from
                // this one after an event switch.
                if (AttendeeManager.getInstance().canSyncAttendees()) {
                    loginAndAttach(activity, callback);
                } else {
                    // No action required
                    handleLoginOutcome(activity, Boolean.valueOf(true), callback, false);
                }
            } else {
                handleLoginOutcome(activity, success, callback, false);
            }
        };

        // The login UI is skipped when a token exists and either no file is required or the stored
        // file exists and is not empty.
        if (hasDownloaded() && (!isDbRequired() || isDbMissingOrEmpty())) {
            wrapper.onResult(true);
        } else {
            // The wrapper is a BooleanCallback, so this resolves to the abstract startLogin the
            // subclass provides.
            startLogin(activity, wrapper);
        }
    }

    /**
     * Sync the attendee db when the profile is complete, otherwise update the profile first
     *
     * @param originActivity Activity
     * @param callback       Callback
     */
    public void loginAndAttach(Activity originActivity, LoginCallback callback) {
        // With a complete profile the database is synced and DbChangedEvent is posted; otherwise
        // the profile update runs first and reports completion with needsUpdate true.
        if (isProfileComplete(originActivity)) {
            syncAttendeeDb(originActivity, success -> {
                handleLoginOutcome(originActivity, success, callback, false);
                notifyDbChanged();
            });
        } else {
            promptProfileUpdate(originActivity, success -> handleLoginOutcome(originActivity, success, callback, true));
        }
    }

    /**
     * Handle sync success/failure
     *
     * @param originActivity Activity
     * @param success        Success
     * @param callback       Callback
     * @param notifyDone     Value passed to onLoginComplete
     */
    private void handleLoginOutcome(Activity originActivity, Boolean success, LoginCallback callback, boolean notifyDone) {
        // True refreshes user data through logoutAndClear and then reports completion, false
        // reports failure, and null reports a logout.
        if (success != null) {
            if (success) {
                logoutAndClear(originActivity);
                if (callback != null) {
                    callback.onLoginComplete(notifyDone);
                }
            } else if (callback != null) {
                callback.onLoginFailed();
            }
        } else if (callback != null) {
            callback.onLoggedOut();
        }
    }

    /**
     * Fetches from remote server list of Attendee categories
     *
     * @param callback Callback (list or null if error)
     */
    public void fetchCategories(final CategoriesCallback callback) {
        // Keeps only categories whose "active" field is the string "1"; any JSON error or a null
        // response gives null to the callback.
        ApiRequest categoryApi = AuthApiRequest.forApi(ApiType.profile_get_categories);
        categoryApi.setCallback((ApiRequest.ArrayCallback) (success, apiRequest, response) -> {
            try {
                if (response != null) {
                    List<AttendeeCategory> categories =
                            new ArrayList<>(response.length());

                    for (int i = 0; i < response.length(); i++) {
                        JSONObject category = response.getJSONObject(i);
                        if (category.getString("active").equals("1")) {
                            int id = category.getInt("id");
                            String categoryName = category.getString("category");
                            AttendeeCategory dto = new AttendeeCategory(id);
                            dto.setName(categoryName);
                            categories.add(dto);
                        }
                    }
                    callback.onCategoriesLoaded(categories);
                } else {
                    callback.onCategoriesLoaded(null);
                }
            } catch (Exception ex) {
                Logger.error("AttendeeApi", "Error retrieving attendee categories", ex);
                callback.onCategoriesLoaded(null);
            }
        });
        categoryApi.execute();
    }

    /**
     * Update Profile
     *
     * @param fields   Values to update
     * @param category Attendee category (optional)
     * @param callback Callback
     */
    public void updateProfile(Map<String, String> fields,
                              AttendeeCategory category,
                              final BooleanCallback callback) {
        updateProfileWithFlag(fields, category, true, callback);
    }

    /**
     * Passes no onDbAvailable hook; reload decides whether the server change list is requested and
     * applied.
     */
    public void updateProfileWithFlag(Map<String, String> fields,
                                      AttendeeCategory category,
                                      boolean reload,
                                      final BooleanCallback callback) {
        updateProfileFull(fields, category, reload, callback, null);
    }

    /**
     * Fields go under "data" and the category under "categories"; a JSON error is only logged, so
     * whatever was built is still sent.
     */
    public void updateProfileFull(Map<String, String> fields, AttendeeCategory category, boolean reload, final BooleanCallback callback, final Runnable onDbAvailable) {
        JSONObject updates = new JSONObject();
        try {
            // Add fields to json
            JSONObject data = new JSONObject();
            for (Map.Entry<String, String> entry : fields.entrySet()) {
                data.put(entry.getKey(), entry.getValue());
            }
            updates.put("data", data);
            //Add category (if any)
            if (category != null) {
                updates.put("categories", category.toJson());
            }
        } catch (JSONException ex) {
            Logger.debug("AttendeeApi", "updateAttendeeProfile", ex);
        }
        sendProfileUpdate(reload, callback, onDbAvailable, updates);
    }

    /**
     * Posts the update with the external auth token. With reload on, the response's base64 change
     * list is applied after making sure the database is present.
     */
    public void sendProfileUpdate(boolean reload, final BooleanCallback callback, final Runnable onDbAvailable, JSONObject updates) {
        final Context context = Controller.getAppContext();
        // Set params
        Map<String, Object> params = new HashMap<>(4);
        params.put("updates", updates.toString());
        String auth_token = ProductBase.getInstance().getExternalToken();
        Logger.debug("AttendeeApi", "auth_token=<redacted>");
        params.put("auth_token", auth_token);
        // Only with this flag does the server return a change list; without reload, success is
        // reported as soon as the request succeeds.
        if (reload) {
            params.put("changelist", "1");
        }

        AuthApiRequest request = AuthApiRequest.forApi(ApiType.profile_update);
        request.withAuthTokenParam(true);
        request.setParams(params);
        request.setCallback((ApiRequest.ObjectCallback) (success, sentRequest, result) -> {
            if (!success) {
                notifyCallback(false, callback);
                return;
            }

            if (!reload) {
                notifyCallback(true, callback);
                return;
            }

            // The local user profile is merged before the change list is applied.
            applyProfileToken(sentRequest, updates);

            String encodedChanges = null;
            try {
                encodedChanges = result != null ? result.optString("changelist", "") : null;
                // A missing result leaves encodedChanges null; decoding it fails and the catch
                // below reports false.
                final String changeList = new String(Base64.decode(encodedChanges, 0));

                if (AppUtils.hasText(changeList)) {
                    // The change list is applied only after a successful sync; false or null from
                    // the sync reports false.
                    BooleanCallback onAfterSync = success1 -> {
                        if (success1 != null) {
                            if (success1) {
                                boolean applied = applyChangeList(changeList);
                                if (applied) {
                                    AppInfo.setDownloadFlag(context, true);
                                    EventBus.post(new DbChangedEvent());
                                }

                                notifyCallback(applied, callback);
                            } else {
                                notifyCallback(false, callback);
                            }
                        } else {
                            notifyCallback(false, callback);
                        }
                    };

                    // When the stored file is missing or empty, the hook runs and a full sync
                    // happens first; when the file is present, the change list is applied at once.
                    if (!isDbMissingOrEmpty()) {
                        if (onDbAvailable != null) {
                            onDbAvailable.run();
                        }

                        syncAttendeeDb(context, onAfterSync);
                    } else {
                        onAfterSync.onResult(true);
                    }
                } else {
                    notifyCallback(true, callback);
                }
            } catch (Exception ex) {
                Logger.debug("AttendeeApi", "Error during attendee profile update: "
                        + ex.getMessage());
                notifyCallback(false, callback);
            }
        });
        request.execute();
    }

    protected void notifyCallback(final boolean value,
                                  final BooleanCallback callback) {
        if (callback != null) {
            callback.onResult(value);
        }
    }

    /**
     * Merges the sent fields into the local profile only when the request's token matches the
     * current session token, then identifies the refreshed user to analytics.
     */
    private void applyProfileToken(ApiRequest sentRequest, JSONObject updates) {
        Object token = sentRequest.getParams().get("token");
        if (updates != null && token != null) {
            UserProfile profileUpdate = ProfileMapper.fromJson(updates);
            UserManager manager = ProductBase.getInstance().getModule(UserManager.class);

            User user = manager.getState();

            TokenSession account = app.user.UserKt.getTokenSession(user);

            // The token should match
            if (user != null && account != null && token.toString().equals(account.getToken())) {
                UserProfile profile = user.getProfile();
                if (profile != null && profileUpdate != null) {

                    // mergeProfile combines the stored profile with the parsed update; the merged
                    // result is saved and the user is read back from state.
                    UserProfile updateProfile = manager.mergeProfile(profile, profileUpdate);
                    manager.updateProfile(user.getId(), updateProfile);
                    user = manager.getStateForUser(user.getId());
                    if (user != null) {
                        ProductBase.getInstance().getModule(AnalyticsComponent.class)
                                .getAnalyticsManager().identify(user);
                    }
                }
            }
        }
    }

    /**
     * Make profile visible (under attendee list)
     *
     * @param callback Callback (on update)
     */
    public void makeProfileVisible(final BooleanCallback callback) {
        HashMap<String, String> params = new HashMap<>(3);
        params.put("profile_visible", "1");
        // The opt-out is cleared before syncing, because syncAttendeeDb refuses to run while the
        // user is opted out.
        updateProfileFull(params, null, true, callback, () -> SyncPrefs.setAttendeeListOptOut(false));
    }

    /**
     * Make profile hidden (from the attendee list)
     *
     * @param callback Callback (on update)
     * @param context  the application context
     */
    public void makeProfileHidden(final Context context,
                                  final BooleanCallback callback) {
        // Sends the change without reload; on success the user is opted out and the attendee file
        // is detached and deleted.
        HashMap<String, String> params = new HashMap<>(3);
        params.put("profile_visible", "0");
        updateProfileWithFlag(params, null, false, success -> {
            if (success != null && success) {
                SyncPrefs.setAttendeeListOptOut(true);
                detachAttendeeDb();
                resetAttendeeDb();
                if (callback != null) {
                    callback.onResult(true);
                }
            } else if (callback != null) {
                callback.onResult(success);
            }
        });
    }

    /**
     * Fetches the social profile pictures and stores them in the profile
     */
    public void onAttach(final Activity activity, final SocialNetwork shareMethod, final BooleanCallback callback) {
        // Only FACEBOOK is handled: picture URLs are imported, and on ShareException a login is
        // tried once before importing again. Other share methods leave the callback uncalled.
        final ValueCallback2<Pair<String, String>> socialInfoCallback = (success, result) -> {
            if (success != null && success) {
                HashMap userDetails = new HashMap<>();
                userDetails.put("picture_url", result.first);
                userDetails.put("picture_big_url", result.second);

                updateProfile(userDetails, null, callback);
            } else {
                callback.onResult(success);
            }
        };

        if (shareMethod == SocialNetwork.FACEBOOK) {
            try {
                FacebookHelper.getInstance().importPictureUrl(socialInfoCallback);
            } catch (ShareException ex) {
                FacebookHelper.getInstance().login(activity, success -> {
                    if (success != null && success) {
                        try {
                            FacebookHelper.getInstance().importPictureUrl(socialInfoCallback);
                        } catch (ShareException retryEx) {
                            Logger.warning("AttendeeApi", "Facebook error", retryEx);
                            socialInfoCallback.onResult(false, null);
                        }
                    } else {
                        socialInfoCallback.onResult(success, null);
                    }
                });
            }
        }
    }

    /**
     * Hands the content to a new ProfileSubmitTask, which reports through the callback.
     */
    public void submitRequest(String content, BooleanCallback callback) {
        ProfileSubmitTask submitter = new ProfileSubmitTask();
        submitter.setData(content);
        submitter.run(callback);
    }

    //--------------------- Profile helper method

    /**
     * Refreshes user related data after the attendee has downloaded a db
     *
     * @param activity Activity
     */
    protected void logoutAndClear(Activity activity) {
        // Does nothing until a token exists for the event; then it refreshes sessions, profile,
        // player and analytics state and syncs the database.
        if (hasDownloaded()) {
            ProfileStore.getInstance().clearProfile(null);
            ProductBase.getInstance().getSessionService().sync();
            ProductBase.getInstance().getProfileRepository().refresh((BooleanCallback) null);
            ProductPlayerConfig playerConfig = ProductBase.getInstance().createPlayerConfig();
            if (playerConfig.isEnabled()) {
                playerConfig.refresh((success, value) -> {});
            }
            ProductBase.getInstance().getModule(SessionModule.class).refresh();
            com.selbero.azimov.game.Analytics.getInstance().refresh();
            // After the sync, app state is refreshed; a non-null result is passed to
            // updateLastSeen.
            syncAttendeeDb(activity, success -> {
                AppStateRefresher.getInstance().refresh(Controller.getAppContext());
                if (success != null) {
                    updateLastSeen(success.booleanValue());
                }
            });
            ConnectionsSync.getInstance().sync();
            EventBus.post(new ProfileChangedEvent());
        }
    }

    /**
     * On true, adds the user id for the current event code as a push tag; false does nothing.
     */
    protected void updateLastSeen(boolean attemptToCache) {
        if (attemptToCache) {
            final AppInfoProvider infoProvider = ProductBase.getInstance().getModule(AppInfoProvider.class);
            long profileID = SyncPrefs.getUserId(infoProvider.getAppInfo().getEventCode());

            PushAppComponent pushAppComponent = ProductBase.getInstance().getModule(PushAppComponent.class);
            PushTagService pts = pushAppComponent.getTagService();
            if (pts != null) {
                pts.addTag(Long.toString(profileID));
            }
        }
    }

    /**
     * Reports false to the callback by default
     *
     * @param callback Callback
     * @return Value
     */
    public boolean shouldBlock(BooleanCallback callback, boolean forTabs) {
        // Reports false and returns false in this class, so nothing is blocked unless a subclass
        // overrides it.
        if (callback != null) {
            callback.onResult(false);
        }
        return false;
    }

    /**
     * Called after login when {@link #requiresSync()} is true
     */
    public void onAttach(Activity activity, final BooleanCallback callback) {

    }

    /**
     * Starts/resume Login process
     */
    public abstract void startLogin(FragmentActivity parent, BooleanCallback callback);

    /**
     * Empty hook that never calls its callback.
     */
    public void onItemsLoaded(Collection<AccountField> items, BooleanCallback callback) {
    }

    /**
     * Called while resetting the manager
     */
    public void onCleared() {
    }

    /**
     * Defaults to false, which makes needsProfileSetup always false unless a subclass overrides
     * it.
     */
    public boolean isLoginOptional() {
        return false;
    }

    public boolean allowsGuest() {
        return false;
    }

    /**
     * @return whether {@link #onAttach(Activity, BooleanCallback)} runs after a login
     */
    public boolean requiresSync() {
        return false;
    }

    /**
     * @return whether an existing attendee db file is needed to skip the login
     */
    protected boolean isDbRequired() {
        // With the default true, startLogin skips the login screen only when a non-empty database
        // file is stored.
        return true;
    }

    public boolean isLocked() {
        return false;
    }

    public static class ProfileChangedEvent {

    }

    public static class DbResetEvent {
    }

    public static class ProfileVisibleEvent {

    }

    /**
     * Posted by resetAndReload on the main thread; at most one flag is set, depending on whether
     * multi-database mode is on.
     */
    public static class SyncFlags {
        public boolean needsLogin;
        public boolean needsSync;
    }

    public static class DbChangedEvent {

    }

    /**
     * Posted when a new file is attached or a change list is applied; the didDetach argument is
     * accepted but not stored.
     */
    public static class AttendeeSyncEvent {
        public AttendeeSyncEvent() {
        }

        public AttendeeSyncEvent(boolean didDetach) {
        }
    }

    /**
     * Receives the active categories, or null when the request or parsing failed.
     */
    private interface CategoriesCallback {
        /**
         * Called when categories have been loaded
         *
         * @param categories Categories or null if error
         */
        void onCategoriesLoaded(List<AttendeeCategory> categories);
    }

    private interface CategorySelectedListener {
        void onCategorySelected(AttendeeCategory category);
    }

    /**
     * Exactly one method is called per outcome reported through handleLoginOutcome: null, true or
     * false.
     */
    public interface LoginCallback {

        /**
         * Login neither succeeded nor failed
         */
        void onLoggedOut();

        /**
         * Login complete
         *
         * @param needsUpdate Whether form/profile needs update
         */
        void onLoginComplete(boolean needsUpdate);

        /**
         * Login failed
         */
        void onLoginFailed();
    }
}
