/*
 * Manages the app's single SQLCipher database file: finding, validating, opening, downloading,
 * incrementally patching and pruning versioned copies in the database directory. Files are named
 * appId.sqlite_N, where N is a version counter kept in AppPreferences. A downloaded or bundled
 * file is parked in databaseFileHolder, and attachDatabase later turns it into the stored path
 * that openDatabase and getDatabase use. Update checks start in checkForUpdate, whose server reply
 * names either a full file for downloadDatabase or a changelist applied in one transaction. The
 * downloading flag stops checks from overlapping, and listeners hear progress and results on the
 * main thread.
 */
package com.selbero.azimov.content;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.agenda.DatabaseFileHolder;
import com.selbero.azimov.agenda.stubs.DownloadStartedEvent;
import com.selbero.azimov.callbacks.KeyValueStore;
import com.selbero.azimov.callbacks.SyncListener;
import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.AllowedCursorHelper;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ConnectionChecker;
import com.selbero.azimov.util.CryptoUtils;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.FileCopier;
import com.selbero.azimov.util.Logger;

import app.config.AppConfig;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so every caller in the process shares one database handle, one pending file
 * and one listener set.
 */
public class DatabaseManager {
    // Guards attaching and preparing the database files.
    private static final Lock lock = new ReentrantLock();

    // Listeners responsible for propagating the database sync events
    private static final Set<DatabaseListener> listeners = Collections
            .synchronizedSet(Collections.newSetFromMap(new WeakHashMap<DatabaseListener, Boolean>()));

    // Volatile boolean telling us whether a download is in progress
    private static volatile boolean downloading = false;

    // Holds a newly available database file until it is attached
    private static final DatabaseFileHolder databaseFileHolder = new DatabaseFileHolder();

    // Our cached database
    private static volatile AllowedCursorHelper database = new AllowedCursorHelper();

    /**
     * Reads the per-app version counter, 0 when none was ever stored. It is the N in the
     * appId.sqlite_N file name, not the db_version stored inside the database.
     */
    private static synchronized int getVersionNumber() {
        return AppPreferences.getInstance().getInt(getVersionKey(), 0);
    }

    /**
     * Forces an update check by resetting the last check time.
     */
    private static void resetLastCheckTime() {
        // A zero timestamp makes isUpdateDue report true on the next check.
        long timestamp = 0;
        CacheManager.getInstance().putLong("lastCheckUpdate", timestamp);
    }

    /**
     * Called when a download is started
     */
    public static synchronized void startDownloading() {
        Logger.debug("Database", "DATABASE ::  set status downloading");
        downloading = true;
    }

    private static void updateLastCheckTime() {
        // The time is recorded before the request is sent, so a failed request still postpones the
        // next timed check. Only an invalid download resets it back to zero.
        CacheManager.getInstance().putLong("lastCheckUpdate", System.currentTimeMillis());
    }

    /**
     * Called when a download have stopped.
     */
    public static synchronized void stopDownloading() {
        Logger.debug("Database", "DATABASE ::  remove status downloading");
        downloading = false;
    }

    /**
     * Used by DatabaseVersion.commitVersion, which runs only after the matching file has been
     * validated.
     */
    static void setVersionNumber(int newVersion) {
        storeVersionNumber(newVersion);
    }

    /**
     * Cleanup any old versions of the databases, except the current and the previous one.
     */
    public static void cleanupOldDatabases() {
        // Keeps the current and the previous version. With a stored counter of 4 the limit is 3,
        // so appId.sqlite_1 and _2 are deleted while _3 and _4 stay.
        deleteDatabasesBefore(getVersionNumber() - 1);
    }

    /**
     * Delete the entire directory used to store databases. Should be done if e.g. the user changes the language and needs to remove all localized databases.
     *
     * @param context A context used to get the directory (e.g. the application context).
     */
    public static void deleteDatabasesDirectory(final Context context) {
        // Removes every versioned file and every asset copy at once. The stored path, language and
        // version counter in preferences are left untouched here.
        File dir = new File(getDatabaseDirectory(context));
        if (dir.exists()) {
            FileCopier.deleteRecursively(dir);
        }
    }

    /**
     * Get a file reference to the database.
     *
     * @param context A context used to resolve the path to the database file (eg. the current activity), or an application context.
     * @return A file reference to the database.
     */
    private static File getDatabaseFile(final Context context) {
        // This is the unversioned appId.sqlite path that copyAssetDatabases produces when the
        // assets hold a file of that name; ensureDatabase renames it to a versioned name.
        return new File(getDatabasePath(context));
    }

    /**
     * Get the database or, if not already available, open it and return it.
     * If the database cannot be opened, the database returned will be null.
     *
     * @return The current active database.
     */
    public static AllowedCursorHelper getDatabase() {
        // The cached wrapper is reused only when its SQLiteDatabase exists and is open. Otherwise
        // openDatabase replaces it from the stored path, and a failed open leaves the field null,
        // so callers must check the result for null.
        boolean dbReady = false;

        final AllowedCursorHelper db = database;
        if (db == null) {
            Logger.info("Database", "DB=null");
        } else {
            SQLiteDatabase sdb = db.getSQLiteDatabase();
            if (sdb == null) {
                Logger.info("Database", "DB.getSQLiteDatabase()=null");
            } else if (!sdb.isOpen()) {
                Logger.info("Database", "DB.getSQLiteDatabase() is closed");
            } else {
                dbReady = true;
            }
        }

        if (!dbReady) {
            Logger.info("Database", "DB not ready, opening...");
            boolean dbOpen = openDatabase();
            Logger.info("Database", "DB open=" + dbOpen);
            if (!dbOpen) {
                Logger.info("Database", "DB failed to open");
                database = null;
            }
        }

        // Reads the field again rather than db, so the caller receives the wrapper that
        // openDatabase has just installed.
        return database;
    }

    /**
     * Get key to lookup stored language in {@link AppPreferences}
     *
     * @return key.
     */
    private static String getLanguageKey() {
        // Keys are suffixed with the app id, so each app id keeps its own language, path and
        // version entries in the shared preferences.
        return "db_language_key" + AppInfo.getAppId();
    }

    /**
     * Get a key to lookup stored database path in {@link AppPreferences}
     *
     * @return key.
     */
    private static String getPathKey() {
        return "db_path_key" + AppInfo.getAppId();
    }

    /**
     * Store the language of the new database.
     *
     * @param language Language string to store.
     */
    private static synchronized void saveLanguage(String language) {
        // Only downloadDatabase calls this, after a valid download; handleLocaleChange compares
        // the device language against the saved value.
        AppPreferences.getInstance().putString(getLanguageKey(), language);
    }

    /**
     * Get a file reference to the database.
     *
     * @return A file reference to the database file.
     */
    public static File getStoredDatabaseFile() {
        return new File(AppPreferences.getInstance().getString(getPathKey(), ""));
    }

    /**
     * Get the db_version of the database by executing a query.
     *
     * @return the original database version reported from database, always 0 or above.
     */
    public static int getDatabaseVersion() {
        // Only the row with serial 1 is read. A missing database, a missing row or any query error
        // all leave the result at 0. Calling this may open the database through getDatabase.
        int dbVersion = 0;

        AllowedCursorHelper db = getDatabase();
        if (db != null) {
            Cursor c = null;
            try {
                c = db.rawQuery("SELECT db_version FROM info WHERE serial = 1");
                if (c != null && c.moveToFirst()) {
                    dbVersion = c.getInt(0);
                }
            } catch (Exception e) {
                Logger.exception("Database", "Database error", e);
            } finally {
                CursorUtils.closeQuietly(c);
            }
        }

        return dbVersion;
    }

    /**
     * Get the language of the currently active database.
     *
     * @return Language string of the active database.
     */
    private static synchronized String getStoredLanguage() {
        // Falls back to the device language, so before any language has been saved
        // handleLocaleChange sees a match and wipes nothing.
        return AppPreferences.getInstance().getString(getLanguageKey(), Locale.getDefault().getLanguage());
    }

    /**
     * Get the file that corresponds to the database version as stored in preferences.
     *
     * @return A file which corresponds to the current database version.
     */
    public static File getVersionedFile() {
        final int currentVersion = getVersionNumber();
        // The directory string already ends with a separator, so a counter of 3 yields
        // .../databases/appId.sqlite_3.
        return new File(getDatabaseDirectory(Controller.getAppContext()) + getDatabaseFileName() + "_" + currentVersion);
    }

    /**
     * Get info about the next version.
     *
     * @return next DatabaseVersion which presents the version and file
     * for the next database version.
     */
    public static DatabaseVersion getNextVersion() {
        // The number is not stored here; callers commit it through DatabaseVersion.commitVersion
        // once the file proves valid. With a stored counter of 0 this gives version 1 and file
        // appId.sqlite_1.
        final int nextVersion = getNextVersionNumber();
        final File databaseFile = new File(getDatabaseDirectory(Controller.getAppContext()) + getDatabaseFileName()
                + "_" + nextVersion);
        return new DatabaseVersion(nextVersion, databaseFile);
    }

    /**
     * Get the key used to lookup database version in {@link AppPreferences}
     *
     * @return key as a string.
     */
    private static String getVersionKey() {
        return "pref_version_number" + AppInfo.getAppId();
    }

    /**
     * Checks whether the database is open or not.
     *
     * @return true if the DB is open, false otherwise.
     */
    public static boolean isDatabaseOpen() {
        // Uses the field directly, so no attempt is made to reopen the database.
        if (database != null) {
            SQLiteDatabase sqldb = database.getSQLiteDatabase();
            return sqldb != null && sqldb.isOpen();
        }
        return false;
    }

    /**
     * Checks if the database is currently being updated.
     *
     * @return true if the database is being updated, false otherwise.
     */
    public static synchronized boolean isDownloading() {
        return downloading;
    }

    /**
     * Checks if the database is empty. Does this by directly checking the DB_VERSION field in the database.
     * If the database isn't found, or the version is found to be zero, the database is considered empty.
     * <p>
     * This may modify the database connection!
     *
     * @return true if the database is empty - false if not.
     */
    public static boolean isDatabaseEmpty() {
        boolean empty;
        try {
            // A version of 0 covers both an info table without a version and a database that could
            // not be opened. An exception escaping getDatabaseVersion counts as not empty.
            empty = getDatabaseVersion() <= 0;
        } catch (Exception e) {
            empty = false;
        }
        return empty;
    }

    /**
     * Verifies that we have enough space in order to download and extract the database.
     *
     * @return true if there's enough space, false otherwise.
     */
    private static boolean hasEnoughFreeSpace() {
        long requiredSpace;
        File path = null;
        boolean isSDPresent = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

        // External storage needs more than 100 MiB free (104,857,600 bytes). Internal storage
        // needs more than 60 << 20 = 62,914,560 bytes.
        if (isSDPresent) {
            requiredSpace = 100 * 1024 * 1024; // 100 MiB
            try {
                path = Environment.getExternalStorageDirectory(); // EXTERNAL STORAGE
            } catch (IllegalArgumentException ex) {
                // do nothing
            }
        } else {
            requiredSpace = 60 << 20; // INTERNAL STORAGE
            path = Environment.getDataDirectory();
        }

        // A null path, left when the external storage lookup throws, is reported as not enough
        // space.
        if (path != null) {
            StatFs stat = new StatFs(path.getPath());
            stat.restat(path.getAbsolutePath());
            long blockSize = ResourceLookup.getBlockSize(stat);
            long availableBlocks = ResourceLookup.getAvailableBlocks(stat);
            //noinspection UnnecessaryLocalVariable
            long freeSpace = blockSize * availableBlocks;
            // Example: 4,096-byte blocks times 20,000 free blocks gives 81,920,000 bytes. That
            // passes the internal limit but not the external one.
            return freeSpace > requiredSpace;
        } else {
            return false;
        }
    }

    /**
     * Checks if a new database file is available.
     *
     * @return true if there is a new database file available, false it there isn't.
     */
    public static boolean hasDatabaseFile() {
        // A file that was parked and later removed from disk counts as absent.
        File file = databaseFileHolder.get();
        return file != null && file.exists();
    }

    /**
     * Loads the version number from preferences and returns the next
     * version number (loaded version + 1).
     *
     * @return the next version number for given release
     */
    private static synchronized int getNextVersionNumber() {
        return AppPreferences.getInstance().getInt(getVersionKey(), 0) + 1;
    }

    private static boolean isDatabaseMissing() {
        // The inverse of hasDatabaseFile. checkForUpdate uses it so that a downloaded file not yet
        // attached suppresses a regular timed check.
        File file = databaseFileHolder.get();
        return file == null || !file.exists();
    }

    /**
     * Notifies each one of the currently registered listeners that the update is complete.
     */
    private static void notifyUpdateComplete() {
        // Listeners are one-shot: after onDatabaseReady the set is emptied, so a screen must
        // register again through checkForUpdate to hear about a later update.
        AppUtils.runOnMainThread(() -> {
            synchronized (listeners) {
                for (DatabaseListener listener : listeners) {
                    if (listener != null) {
                        listener.onDatabaseReady();
                    }
                }

                // clear all listeners after notification
                listeners.clear();
            }
        });
    }

    /**
     * Notifies the listeners that the server answered with error code 4016.
     */
    private static void notifyDatabaseError() {
        // Unlike the ready and skipped notifications, this one leaves all listeners registered.
        AppUtils.runOnMainThread(() -> {
            synchronized (listeners) {
                for (DatabaseListener listener : listeners) {
                    if (listener != null) {
                        listener.onDatabaseError();
                    }
                }
            }
        });
    }

    /**
     * Open the currently available database.
     *
     * @return true if the database was opened successfully, false otherwise.
     */
    public static boolean openDatabase() {
        // Opens whatever path attachDatabase last stored, not the file in databaseFileHolder. If
        // open or the theme reload throws, this returns false while the field keeps the new
        // wrapper, and getDatabase then sets the field to null.
        Logger.info("Database", "Opening database");
        // Get path from AppPreferences
        File dbFile = getStoredDatabaseFile();

        if (dbFile.exists()) {
            try {
                // Drop the old handle...
                resetDatabaseHandle();

                database = new AllowedCursorHelper();
                database.open(dbFile);
                // The theme of the database opened applies before any screen reads it.
                ThemeResources.clearCaches();
                ThemeResources.loadPreMainTheme();

                Logger.info("Database", "Database open");
                return true;
            } catch (Throwable e) {
                Logger.error("Database.openDB()", e.toString());
            }
        }
        return false;
    }

    /**
     * Delete the files which match the filePrefix. As we will remove any old
     * database versions, we should potentially delete a lot of files here.
     *
     * @param lastVersionNumber The last version number (not inclusive). If the version number of the file is >= lastVersionNumber it will not be removed.
     * @param filePrefix        Exact prefix of the files to be deleted (case sensitive).
     * @param versionExtractor  This is a custom extractor for the version number of the file. It should contain one group.
     */
    public static void deleteOldFiles(int lastVersionNumber, String filePrefix, Pattern versionExtractor) {
        // Uses the same version filter as deleteOldFilesNotifying but removes no store entries.
        deleteOldFilesNotifying(lastVersionNumber, filePrefix, versionExtractor, null);
    }

    /**
     * Delete any database files older than the given version.
     *
     * @param lastVersion Last (not included) database version which should not be deleted.
     */
    private static void deleteDatabasesBefore(int lastVersion) {
        // The prefix also matches the unversioned appId.sqlite. The pattern finds no number in
        // that name, so the filter gives it Integer.MAX_VALUE and keeps it.
        String prefix = AppInfo.getAppId() + ".sqlite";
        Pattern versionExtractor = Pattern.compile(AppInfo.getAppId() + "\\.sqlite_(\\d+).*");
        deleteOldFiles(lastVersion, prefix, versionExtractor);
    }

    /**
     * Reset the internal handle to the database.
     */
    public static void resetDatabaseHandle() {
        // The old instance is not closed here
        database = new AllowedCursorHelper();
    }

    /**
     * Get the directory where databases are stored.
     *
     * @param context Application context or a valid (open) activity.
     * @return String path to the database directory (with trailing separator).
     */
    public static String getDatabaseDirectory(final Context context) {
        // Callers append file names directly to this string and rely on its trailing separator.
        return AppInfo.getStorageDirectory(context) + File.separator + "databases" + File.separator;
    }

    /**
     * On a language mismatch the open database is closed before its directory is deleted. The
     * cached-files flag, the cache and Prefs are then reset, so the next checkForUpdate finds no
     * stored file and requests a database for the new language. A pending file is dropped in every
     * case.
     */
    public static void handleLocaleChange(Context context) {
        // Destroy old DB if current language is different from DB language, e.g. if user changed the device's language settings
        if (!Locale.getDefault().getLanguage().equals(getStoredLanguage())) {
            if (database != null) {
                database.close();
            }
            resetDatabaseHandle();
            deleteDatabasesDirectory(context);
            AppPreferences.getInstance().remove("com.selbero.azimov.model.Model.PREF_CACHED_FILES_COPIED");
            CacheManager.getInstance().clear();
            Prefs.reset();
        }

        // Forget any pending database file
        databaseFileHolder.set(null);
    }

    /**
     * Store the database path in shared preferences.
     *
     * @param databasePath the path where the database lies (full path).
     */
    private static void storeDatabasePath(String databasePath) {
        // attachDatabase is the only caller, and it calls this only after the file passes
        // isDatabaseValid.
        AppPreferences.getInstance().putString(getPathKey(), databasePath);
    }

    /**
     * Delete the files which match the filePrefix. As we will remove any old
     * database versions, we should potentially delete a lot of files here.
     * Every deleted file is also removed from the supplied store.
     *
     * @param lastVersionNumber The last version number (not inclusive).
     *                          If the version number of the file is >= lastVersionNumber it will not be removed.
     * @param filePrefix        Exact (case sensitive) beginning of the filename of files to remove.
     * @param versionExtractor  This is a custom pattern extractor for the version number of the file. It should contain one group.
     * @param listener          Key Value Store callback to notify as files are deleted.
     */
    public static void deleteOldFilesNotifying(int lastVersionNumber, String filePrefix, Pattern versionExtractor, KeyValueStore listener) {
        File dir = new File(getDatabaseDirectory(Controller.getAppContext()));
        // Example with prefix appId.sqlite and lastVersionNumber 5: appId.sqlite_3 is deleted and
        // appId.sqlite_7 is kept. appId.sqlite has no digits to parse, so the MAX_VALUE default
        // keeps it.
        FileFilter filter = pathname -> {
            final String fileName = pathname.getName();
            if (!fileName.startsWith(filePrefix)) {
                return false;
            }

            Matcher m = versionExtractor.matcher(fileName);
            // find is used rather than matches, so the pattern may match anywhere in the name;
            // group 1 is taken as the version.
            String currentVersionString = m.find() ? m.group(1) : "";

            int fileVersionNumber = Integer.MAX_VALUE; //The default is to not delete the file
            try {
                fileVersionNumber = Integer.parseInt(currentVersionString);
            } catch (NumberFormatException e) {
                // Ignore
            }

            return fileVersionNumber < lastVersionNumber;
        };

        // listFiles returns null when the directory is missing or cannot be read, and then nothing
        // is deleted.
        File[] files = dir.listFiles(filter);
        if (files != null) {
            for (File file : files) {
                String path = file.getPath();
                // Delete the DB
                File outdatedDb = new File(path);
                boolean isDeleted = outdatedDb.delete();

                // Remove the entries for the deleted file
                if (isDeleted && listener != null) {
                    // Entries are removed under both the hashed path and the plain path, and only
                    // after a successful delete, so the store keeps its entries for files still on
                    // disk.
                    listener.remove(CryptoUtils.hash(path));
                    listener.remove(path);
                }

                Logger.debug("Database", path
                        + " is deleted? " + isDeleted);
            }
        }
    }

    /**
     * Notify each listener about the supplied error message.
     *
     * @param errorMessage The error message to relay
     */
    private static void notifyListenersError(final String errorMessage) {
        // Also one-shot: the set is cleared after onUpdateSkipped.
        AppUtils.runOnMainThread(() -> {
            synchronized (listeners) {
                for (DatabaseListener listener : listeners) {
                    if (listener != null) {
                        listener.onUpdateSkipped(errorMessage);
                    }
                }

                // clear all listeners after notification
                listeners.clear();
            }
        });
    }

    /**
     * Returns the name of the database file (combines appId with .sqlite)
     *
     * @return the name of the database file.
     */
    public static String getDatabaseFileName() {
        return AppInfo.getAppId() + ".sqlite";
    }

    /**
     * Delegates directly to createDownloadCallback with the same first-startup flag.
     */
    private static SyncListener createUpdateCallback(final boolean isFirstStartup) {
        return createDownloadCallback(isFirstStartup);
    }

    /**
     * Method which is used when starting to download the database.
     * And can be used to set to pending/resume downloading.
     *
     * @param url The url as a string.
     */
    public static void handleDatabaseUpdate(final String url) {
        // Downloads at once on Wi-Fi, or when the config skips the dialog. Otherwise the flag is
        // cleared, since nothing runs until the user answers, and the url is kept under
        // pref_waiting_db_url_prompt, which downloadDatabase removes when a download begins.
        boolean isOnWifi = ConnectionChecker.isOnWifi(Controller.getAppContext());

        if (isOnWifi || AppConfig.isSkipDownloadDbDialogOnWifi()) {
            startDownload(url);
        } else {
            // Not downloading, pending state
            stopDownloading();
            promptForDatabaseUrl(url);
        }
    }

    /**
     * Connect a database to the application, if possible.
     * Important steps in the connection process is:
     * <ol>
     *     <li>Verify that the stored database is valid.</li>
     *     <li>If it is not, remove it (as we assume it's broken)</li>
     *     <li>Connect to the database</li>
     *     <li>Remove outdated databases (from the above positive connection)</li>
     * </ol>
     *
     * @return true if a database was indeed attached, false otherwise.
     */
    public static boolean attachDatabase(final Context context) {
        boolean connected = false;

        // lock.lock blocks, so this waits for an ensureDatabase asset fallback in progress before
        // reading the holder.
        lock.lock();
        try {
            File fileToDelete = null;
            boolean shouldUpdateLastVersion = false;

            // A pending file from a download or from ensureDatabase becomes the stored path only
            // if it validates. An invalid one is deleted, and the previously stored path stays in
            // use.
            File storedDatabase = databaseFileHolder.get();
            if (storedDatabase != null && storedDatabase.exists()) {
                if (isDatabaseValid(storedDatabase)) {
                    String path = storedDatabase.getPath();
                    Logger.debug("Database", "DATABASE ::  setting next db path to "
                            + path);
                    storeDatabasePath(path);
                    shouldUpdateLastVersion = true;
                } else {
                    Logger.debug("Database", "DATABASE ::  new invalid database is removed "
                            + storedDatabase.delete());
                }
            }

            // Re-reads the path, which now names the pending file if it was accepted, and
            // validates it before opening.
            storedDatabase = getStoredDatabaseFile();
            Logger.debug("Database", "DATABASE ::  opening "
                    + storedDatabase.toURI());
            if (storedDatabase.exists() && isDatabaseValid(storedDatabase)) {
                connected = openDatabase();
                Logger.debug("Database", "DATABASE ::  Database is attached? " + connected);
                if (connected) {
                    Logger.debug("Database", "DATABASE ::  AttendeeDB is attached ? " + AttendeeManager.getInstance().attachAttendeeDb());

                    final boolean finalShouldUpdateLastVersion = shouldUpdateLastVersion;
                    // The follow-up runs on the disk executor, so this method returns before
                    // finishDatabaseUpdate and the pruning finish. With a counter of 5, files _1
                    // to _4 are removed.
                    ThreadManager.getDisk().execute(() -> {
                        // on the main thread the attendee db is only reported: attach it to the opened database here
                        AttendeeManager.getInstance().attachAttendeeDb();
                        // finish the database version update and cache handling
                        AppInfo.finishDatabaseUpdate(context, finalShouldUpdateLastVersion);
                        // To finish we remove any outdated databases, leaving only the current database available.
                        deleteDatabasesBefore(getVersionNumber());
                    });
                }
            } else {
                // An invalid stored database is deleted, so the next ensureDatabase falls through
                // to the versioned file or to the assets.
                Logger.debug("Database", "DATABASE ::  database is not valid and was removed "
                        + storedDatabase.delete());
            }

            // fileToDelete is never reassigned, so this clears the holder whether the pending file
            // was attached, rejected or absent.
            databaseFileHolder.set(fileToDelete);
        } finally {
            lock.unlock();
        }

        return connected;
    }

    /**
     * Copy pre-installed databases from the assets to our database directory.
     *
     * @param context The application context.
     */
    private static void copyAssetDatabases(final Context context) {
        // Copies every entry under the databases asset folder into the database directory by name.
        // The first IOException abandons the remaining entries, and a null listing copies nothing.
        AssetManager assets = context.getAssets();
        String dbDir = getDatabaseDirectory(context);
        File dbTarget = new File(dbDir);
        if (!dbTarget.exists()) {
            if (!dbTarget.mkdirs()) {
                Logger.info("Database", "copyAssetsDatabases: Create folder failed: " + dbTarget);
                return;
            }
        }

        try {
            String[] assetList = assets.list("databases");
            boolean skipTarget = assetList == null;
            if (!skipTarget) {
                for (String path : assetList) {
                    File file = new File(dbDir + path);
                    FileCopier.copy(assets.open("databases/" + path), file);
                }
            }
        } catch (IOException e) {
            Logger.debug("Database.copyAssetsDatabases()", "Failed to copy assets DB");
        }
    }

    /**
     * Notify each listener about the current progress.
     *
     * @param progress the progress which should be notified.
     */
    private static void notifyProgress(final int progress) {
        // Progress keeps listeners registered; each value is posted separately to the main thread.
        AppUtils.runOnMainThread(() -> {
            synchronized (listeners) {
                for (DatabaseListener listener : listeners) {
                    if (listener != null) {
                        listener.onProgress(progress);
                    }
                }
            }
        });
    }

    /**
     * Resets the update check.
     */
    public static void resetUpdateCheck() {
        // Has the same effect as resetLastCheckTime: the next checkForUpdate finds the timed check
        // due.
        CacheManager.getInstance().putLong("lastCheckUpdate", 0L);
    }

    /**
     * Applies the statements of an incremental update to the current database in one transaction.
     *
     * @param schedule database update
     */
    public static void applyIncrementalUpdate(final String schedule) {
        final Context context = Controller.getAppContext();
        boolean success = false;
        int originalVersion = -1;
        // Statements are split on five semicolons, and the split absorbs newlines around the
        // separator, so a statement may itself contain single semicolons. An empty piece is
        // skipped but still counted for progress.
        final String[] statements = schedule.split("\n*;;;;;\n*");
        final AllowedCursorHelper db = DatabaseManager.getDatabase();
        if (db != null) {
            db.beginTransaction();
            String stmt = "";
            try {
                // This goes through getDatabase and may reopen the database; the value is used
                // only in log messages.
                originalVersion = DatabaseManager.getDatabaseVersion();
                final int numStatements = statements.length;
                int currentStatementIndex = 1;
                for (final String statement : statements) {
                    // Progress is posted before each statement runs. With 4 statements the values
                    // are 25, 50, 75 and 100, so 100 means the last statement is starting.
                    notifyProgress(currentStatementIndex * 100 / numStatements);

                    stmt = statement;
                    currentStatementIndex++;
                    if (!TextUtils.isEmpty(stmt)) {
                        db.execSQL(stmt);
                    }
                }

                // Reached only when every statement executed without throwing; the first failing
                // statement skips all remaining ones.
                db.setTransactionSuccessful();
                success = true;
            } catch (Exception e) {
                Logger.debug("Database", "Error while executing incremental database update (query, current=" + originalVersion + ")");
            } finally {
                try {
                    // endTransaction runs on every path. An IllegalStateException from it is
                    // logged and does not change success.
                    db.endTransaction();
                } catch (IllegalStateException e) {
                    Logger.debug("Database", "Error while executing incremental database update (endTransaction, current=" + originalVersion + ")");
                }
            }
        }
        // The flag is cleared before the failure branch calls checkForUpdate, which would
        // otherwise see a download in progress and do nothing.
        stopDownloading();
        if (success) {
            Logger.info("Database", "Incremental schedule update successful");

            // finish the database version update and cache handling
            AppInfo.finishDatabaseUpdate(context, true);

            notifyUpdateComplete();
        } else {
            // A failure, including the case where no database could be opened, notifies and clears
            // listeners. A forced check in first-startup mode follows, which treats the server
            // reply as a full database url whatever its type.
            notifyListenersError("Incremental update skipped");
            // Fall back to a full update check
            checkForUpdate(context, null, true);
        }
    }

    /**
     * Pairs a candidate version number with its file, so the counter is committed only after that
     * file proves valid. Until commitVersion runs, getNextVersion keeps handing out the same
     * number and file.
     */
    private static class DatabaseVersion {
        public final int version;
        public final File file;
        public DatabaseVersion(final int newVersion, final File newFile) {
            version = newVersion;
            file = newFile;
        }
        public void commitVersion() {
            setVersionNumber(version);
        }
    }

    private static void promptForDatabaseUrl(final String url) {
        // The url is saved under pref_waiting_db_url_prompt before listeners are asked to confirm
        // it; listeners stay registered.
        Prefs.getInstance().putString("pref_waiting_db_url_prompt", url);
        AppUtils.runOnMainThread(() -> {
            synchronized (listeners) {
                for (DatabaseListener listener : listeners) {
                    if (listener != null) {
                        listener.onUrlRequired(url);
                    }
                }
            }
        });
    }

    /**
     * Store the version number of the current database.
     *
     * @param version version number of the new database
     */
    private static synchronized void storeVersionNumber(int version) {
        AppPreferences.getInstance().putInt(getVersionKey(), version);
    }

    /**
     * Get a full path to the database for a given context.
     *
     * @param context Context within the application or a provided application context.
     * @return Full path to the database.
     */
    private static String getDatabasePath(final Context context) {
        return getDatabaseDirectory(context) + getDatabaseFileName();
    }

    /**
     * The starting point for downloading a new database.
     * This is an appropriate call from anywhere within the app to start downloading a new database, if there's one
     * available.
     */
    public static void startDownload(final String url) {
        // A version of 0, from an empty info table or from a database that failed to open, marks
        // the download as a first install. That enables the free-space check and the user-facing
        // error messages.
        final boolean firstTimeDownload = getDatabaseVersion() == 0;
        downloadDatabase(url, firstTimeDownload);
    }

    public static boolean isDatabaseValid(File dbFile) {
        boolean isValid = false;

        // Do not keep reference to this DB...
        AllowedCursorHelper tempDb = new AllowedCursorHelper();

        try {
            Logger.debug("Database", "DATABASE ::  running  validity check");

            tempDb.open(dbFile);

            // Verify we have a info table
            tempDb.rawQuery("SELECT * FROM info");

            // Run integrity check
            Cursor qResult = tempDb.rawQuery("PRAGMA QUICK_CHECK");
            qResult.moveToFirst();
            String quickCheckResult = qResult.getString(0);

            boolean quickCheckOk = TextUtils.equals(quickCheckResult, "ok");
            Logger.debug("Database", "DATABASE ::  DB is valid ?" + quickCheckResult);
            qResult.close();
            tempDb.close();
            isValid = quickCheckOk;
        } catch (Throwable e) {
            Logger.exception("Database", "DATABASE ::  FAILED valid check for " + dbFile, e);
        }

        return isValid;
    }

    private static SyncListener createDownloadCallback(final boolean isFirstStartup) {
        // The callback moves to the disk executor, so parsing and any follow-up, a download start
        // or a changelist request, run off the caller's thread.
        return (success, response, errorMessage) -> ThreadManager.getDisk().execute(() -> {
            final Context context = Controller.getAppContext();
            JSONObject responseObject;

            try {
                responseObject = new JSONObject(response);
            } catch (JSONException e) {
                Logger.debug("Database", "DATABASE :: " + e.getMessage());
                responseObject = null;
            }

            // A failed request or an unparseable body ends the attempt. Error code 4016 goes to
            // onDatabaseError and keeps listeners; anything else, including an unparseable body
            // where the code counts as 0, goes to onUpdateSkipped and clears them.
            if (!success || responseObject == null) {
                int errorCode = responseObject != null ? responseObject.optInt("error_code") : 0;
                if (4016 == errorCode) {
                    notifyDatabaseError();
                } else {
                    notifyListenersError(context.getString(StringResourceIds.error_database_unknown));
                }
                stopDownloading();
                return;
            }

            try {
                final String updateType = responseObject.optString("type", "");
                // getString throws when content is missing; the catch below then clears the flag
                // without notifying anyone.
                final String content = responseObject.getString("content");

                // In first-startup mode the type is ignored and content is always treated as a
                // full database url, so no changelist is applied then.
                if (isFirstStartup) {
                    handleDatabaseUpdate(content);
                    return;
                }
                switch (updateType) {
                    case "sqlite": {
                        handleDatabaseUpdate(content);
                    }
                    break;
                    case "changelist": {
                        applyChangelist(content);
                    }
                    break;
                    // An unknown or missing type ends the attempt without notifying listeners.
                    default:
                        stopDownloading();
                }
            } catch (JSONException e) {
                Logger.debug("Database", "DATABASE :: " + e.getMessage());
                stopDownloading();
            }
        });
    }

    /**
     * Open, validate, attach and version the newest database (if possible).
     * It will also open the database and ensure it's ready to use.
     *
     * @param context Application or activity context used to perform database copy, if required.
     * @return true if we could find and attach a database, false otherwise.
     */
    public static boolean ensureDatabase(final Context context) {
        // Tries three sources in order: the stored path, the versioned file for the stored
        // counter, then the bundled asset database. A valid non-stored file is only parked in the
        // holder, so attachDatabase must run afterwards to make it the stored path.
        File storedFile = getStoredDatabaseFile();

        // First verify the one we set up to use and delete it if it's corrupted
        boolean valid = isFileValid(storedFile);
        // A corrupted stored file is deleted, but its path remains in preferences.
        if (!valid && storedFile.exists()) {
            storedFile.delete();
        }

        // Next, check the file of the stored version number
        File newFile = getVersionedFile();

        // The versioned file is checked only when it differs from the stored path. A valid one is
        // parked for attachDatabase rather than opened here.
        if (!newFile.equals(storedFile)) {
            if (isFileValid(newFile)) {
                valid = true;
                databaseFileHolder.set(newFile);
            } else if (newFile.exists()) {
                newFile.delete();
            }
        }

        // Resign ourselves to fate, and try and connect the one we shipped with the app
        if (!valid && lock.tryLock()) {
            try {
                copyAssetDatabases(context);

                File oldDatabaseFile = getDatabaseFile(context);
                DatabaseVersion newVersion = getNextVersion();
                File newDatabaseFile = newVersion.file;
                // The bundled appId.sqlite is renamed to the next versioned name: with counter 3
                // it becomes appId.sqlite_4. The counter becomes 4 only if that file validates,
                // and an invalid renamed file is deleted.
                boolean success = oldDatabaseFile.renameTo(newDatabaseFile);

                if (success && newDatabaseFile.exists()) {
                    Logger.info("Database", "Database exists: " + newDatabaseFile);
                    valid = isDatabaseValid(newDatabaseFile);
                    if (valid) {
                        databaseFileHolder.set(newDatabaseFile);
                        newVersion.commitVersion();
                    } else {
                        newDatabaseFile.delete();
                    }
                    Logger.info("Database", valid
                            ? "Existing database is valid."
                            : "Existing database is invalid.");
                } else {
                    Logger.info("Database", "No database found at " + newDatabaseFile);
                }
            } finally {
                lock.unlock();
            }
        }

        return valid;
    }

    private static boolean isFileValid(File file) {
        return file.exists() && isDatabaseValid(file);
    }

    /**
     * Checks for a update on the provided activity context.
     * If the listener is not null it will be added as an update listener.
     *
     * @param context  Activity or application context, a valid context must be associated with the database download.
     * @param listener listener which should be added.
     */
    public static void checkForUpdate(final Context context, DatabaseListener listener) {
        checkForUpdate(context, listener, false);
    }

    /**
     * Checks for a update on the provided activity context.
     * If the listener is not null it will be added as an update listener.
     *
     * @param context          Activity or application context, a valid context must be associated with the database download.
     * @param listener         listener which should be added.
     * @param firstStartupMode whether it's first startup or not.
     */
    public static void checkForUpdate(final Context context, DatabaseListener listener, boolean firstStartupMode) {
        // The listener is registered even when no check starts, so it still hears the outcome of a
        // download already running.
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }

        // A busy holder also blocks a new check. The flag is set before the remaining tests so
        // concurrent callers see a download in progress, and every branch that sends no request
        // clears it again.
        if (!isDownloading() && !databaseFileHolder.isBusy()) {
            startDownloading();
            boolean databaseIsMissing = isDatabaseMissing();
            boolean storedFileExists = getStoredDatabaseFile().exists();
            // A request is sent in three cases: the timed check is due and no file waits to be
            // attached; the stored database file is missing; or first-startup mode is on. A
            // missing stored file therefore triggers a request even a minute after the last one.
            if ((isUpdateDue() && databaseIsMissing) || !storedFileExists || firstStartupMode) {
                Logger.info("Database", "Checking for update...");
                updateLastCheckTime();

                if (!ConnectionChecker.isConnected()) {
                    // No internet connection
                    stopDownloading();
                    notifyListenersError(context.getString(StringResourceIds.discover_click_to_retry));
                    return;
                }

                String key = AppInfo.getAppId();
                if (AppUtils.isNotEmpty(key)) {
                    SyncListener updateCallback = createUpdateCallback(firstStartupMode);
                    // The current db_version goes with the request, and the reply decides between
                    // a full file and a changelist. The flag stays set until the callback path
                    // ends.
                    DatabaseDownloader.requestUpdateInfo(key, DatabaseManager.getDatabaseVersion(), updateCallback);
                } else {
                    stopDownloading();
                    notifyListenersError(context.getString(StringResourceIds.error_database_unknown));
                }
            } else {
                stopDownloading();
            }
        }
    }

    private static void applyChangelist(String url) {
        // The body fetched from url is passed as-is to applyIncrementalUpdate, which splits it
        // into statements and clears the downloading flag.
        final ApiRequest request = ApiRequest.create(Controller.getAppContext(), url);
        request.prepare();

        request.setListener((success, response, errorMessage) -> {
            if (success) {
                applyIncrementalUpdate(response);
            } else {
                notifyListenersError(Controller.getAppContext().getString(StringResourceIds.error_database_unknown));
                stopDownloading();
            }
        });

        request.execute();
    }

    /**
     * Kick off a database download through the supplied url.
     *
     * @param url              the url for the new database.
     * @param firstTimeInstall Whether this is the first time the app starts or not.
     */
    public static void downloadDatabase(final String url, final boolean firstTimeInstall) {
        if (TextUtils.isEmpty(url)) {
            // Bail, as we're missing the download URL
            return;
        }

        // Remove db url prompt
        Prefs.getInstance().remove("pref_waiting_db_url_prompt");

        // Announce that a download starts
        EventBus.instance.post(new DownloadStartedEvent());

        final Context context = Controller.getAppContext();
        Logger.info("Database", "downloadDb(): first db download? " + firstTimeInstall);

        // The flag is set here as well, since callers such as handleDatabaseUpdate may have
        // cleared it before prompting.
        startDownloading();

        // Bail if no internet is available
        if (!ConnectionChecker.isConnected()) {
            // Without a connection only a first install shows an error; a later update stops
            // without telling listeners.
            if (firstTimeInstall) {
                // explain to the user that we need an internet connection
                notifyListenersError(context.getString(StringResourceIds.internet_connection_required_schedule));
            }

            stopDownloading();
            return;
        }

        // Remember when we last checked
        updateLastCheckTime();

        // Bail if not enough space either
        if (firstTimeInstall && !hasEnoughFreeSpace()) {
            // The free-space check applies only to a first install.
            notifyListenersError(context.getString(StringResourceIds.could_not_download_database_free_space));

            stopDownloading();
            return;
        }

        // The download targets the next versioned file without committing its number, so a failed
        // download leaves the counter unchanged and a retry reuses the same name.
        final DatabaseVersion newVersion = getNextVersion();
        final File newDatabaseFile = newVersion.file;
        // Progress uses long arithmetic, so large byte counts stay exact: 512 of 2,048 units gives
        // 512 * 100 / 2,048 = 25.
        DatabaseDownloader.download(
                context,
                newDatabaseFile,
                url,
                (maxProgress, progress) -> notifyProgress((int) (progress * 100L / maxProgress)),
                success -> {
                    // The file is validated even after a failed download. Only success together
                    // with validity saves the language, parks the file for attachDatabase and
                    // commits the version.
                    boolean validDb = isDatabaseValid(newDatabaseFile);
                    if (success && validDb) {
                        saveLanguage(Locale.getDefault().getLanguage());
                        databaseFileHolder.set(newDatabaseFile);
                        newVersion.commitVersion();
                    }

                    // Set to stopped downloading
                    stopDownloading();

                    // Deliver the event in the main thread
                    new Handler(Looper.getMainLooper())
                            .post(() -> {
                                // A valid download always reports ready. Errors are shown only on
                                // a first install, and an invalid file resets the last check time,
                                // so the next checkForUpdate is due at once.
                                if (success) {
                                    if (validDb) {
                                        notifyUpdateComplete();
                                    } else if (firstTimeInstall) {
                                        notifyListenersError("Schedule not valid");
                                    }
                                } else if (firstTimeInstall) {
                                    notifyListenersError(Controller.getAppContext().getString(StringResourceIds.schedule_update_database_error));
                                }
                                if (!validDb) {
                                    // Reset lastCheckUpdate to 0, so that it will check on a later stage.
                                    resetLastCheckTime();
                                }
                            });
                });
    }

    /**
     * Removes the supplied listener
     *
     * @param listener the listener which should be removed.
     */
    public static void removeListener(DatabaseListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Tests whether we're due an update or not based on the last time we updated.
     *
     * @return true if it's time to update, and false if not.
     */
    private static boolean isUpdateDue() {
        // The configured delay in seconds is turned into milliseconds: 3,600 gives 3,600,000, so
        // with a last check at time T an update is due after T + 3,600,000.
        int checkUpdateDelaySec = AppConfig.getDatabaseCheckMinDelaySeconds() * 1000;
        return System.currentTimeMillis() > CacheManager.getInstance().getLong("lastCheckUpdate", 0L) + checkUpdateDelaySec;
    }

    /**
     * Listens to callbacks related to database download, parsing and
     * validation.
     */
    public interface DatabaseListener {

        /**
         * Called when a new database is ready to use.
         */
        void onDatabaseReady();

        /**
         * Called when an update is skipped or fails.
         *
         * @param reason the reason for the update being skipped.
         */
        void onUpdateSkipped(String reason);

        /**
         * Called when the server answered with error code 4016.
         */
        void onDatabaseError();

        /**
         * Called when the progress is updated.
         *
         * @param progress the current progress as a percentage.
         */
        void onProgress(int progress);

        /**
         * Receives the result of an update.
         *
         * @param shouldLaunch whether the user could launch or not.
         */
        void onUpdateResult(boolean shouldLaunch);

        /**
         * Called when a database download waits for the user to confirm the given url.
         *
         * @param url the url of the database to download.
         */
        void onUrlRequired(String url);

    }
}
