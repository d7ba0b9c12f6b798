/*
 * Keeps facts about the current event as static, process-wide state: a cached event key, from
 * which the sync key, the download flag key and the storage folders are derived, and two listener
 * sets. finishDatabaseUpdate is the only place the listeners are called, and it calls them after
 * the settings are reloaded from the database. reset must be called when the event changes;
 * otherwise every key and folder keeps pointing at the old event.
 */
package com.selbero.azimov.content;

import android.content.Context;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * What the app knows of the event it shows: its key, its storage directories and whether its
 * data has been downloaded; and the listeners told when its database changes.
 */
public final class AppInfo {

    /**
     * Told when a new version of the event's database has been attached.
     */
    public interface Listener {
        void onDatabaseChanged();
    }

    /**
     * Told when a database update has finished, whether or not it brought a new version.
     */
    public interface OnDatabaseUpdateCompleteListener {
        void onDatabaseUpdateComplete();
    }

    /**
     * Weak keys: registering does not keep a listener alive. A listener that is garbage collected
     * drops out without removeListener, so a listener referenced only from here is never called.
     */
    private static final Set<Listener> listeners =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Listener, Boolean>()));
    private static final Set<OnDatabaseUpdateCompleteListener> updateListeners =
            Collections.synchronizedSet(Collections.newSetFromMap(
                    new WeakHashMap<OnDatabaseUpdateCompleteListener, Boolean>()));

    // The key of the current event, read once until the next reset
    private static volatile String eventKey;

    private AppInfo() {
    }

    /**
     * @return the key of the event the app shows now
     */
    public static String currentEventKey() {
        // Read once into a local, so a concurrent reset cannot make this return null between the
        // check and the return. Two threads may both fetch the key; the last write wins.
        String key = eventKey;
        if (key == null) {
            key = EventContext.getCurrentEventId();
            eventKey = key;
        }
        return key;
    }

    /**
     * @return the id the event's databases and preferences are kept under
     */
    public static String getAppId() {
        return currentEventKey();
    }

    /**
     * @return the key the event's sync preferences are kept under
     */
    public static String getSyncKey() {
        // For event key 42, this gives sync_42.
        return "sync_" + currentEventKey();
    }

    /**
     * @return the scheme of the app's own links
     */
    public static String getPid() {
        return Controller.getAppContext().getString(R.string.pid);
    }

    /**
     * @return the type of the external account the attendee signs in with; empty for none
     */
    public static String getAccountType() {
        return AppPreferences.getInstance().getString("account_type", "");
    }

    /**
     * Forgets what was read of the current event, after another event was chosen.
     */
    public static void reset() {
        eventKey = null;
    }

    /**
     * Marks the event's attendee data as downloaded, or not.
     */
    public static void setDownloadFlag(Context context, boolean downloaded) {
        // Stored for each event, e.g. under downloaded_42, so switching events keeps each event's
        // own flag.
        AppPreferences.getInstance().putBoolean("downloaded_" + currentEventKey(), downloaded);
    }

    public static boolean getDownloadFlag() {
        // An event that was never marked reads as not downloaded.
        return AppPreferences.getInstance().getBoolean("downloaded_" + currentEventKey(), false);
    }

    public static File getBaseDirectory(Context context) {
        return context.getFilesDir();
    }

    /**
     * @return the path of the app's cache directory, or null when there is none
     */
    public static String getCacheFolder(Context context) {
        File dir = context.getCacheDir();
        return dir == null ? null : dir.getAbsolutePath();
    }

    /**
     * @return the directory of the current event's files (databases, pages, pictures)
     */
    public static File getStorageDir(Context context) {
        // The folder is files/events/<event key> in the app's private storage, and it is created
        // on first use.
        File dir = new File(new File(getBaseDirectory(context), "events"), currentEventKey());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getStorageDirectory(Context context) {
        return getStorageDir(context).getPath();
    }

    public static String getStoragePath(Context context) {
        return getStorageDirectory(context);
    }

    public static File getPhotoDirectory(Context context) {
        // A photos folder inside the event's folder, created on first use like its parent.
        File dir = new File(getStorageDir(context), "photos");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static void addListener(Listener listener) {
        listeners.add(listener);
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public static void addDatabaseUpdateListener(OnDatabaseUpdateCompleteListener listener) {
        updateListeners.add(listener);
    }

    public static void removeDatabaseUpdateListener(OnDatabaseUpdateCompleteListener listener) {
        updateListeners.remove(listener);
    }

    /**
     * This overload, registerListener and addDatabaseUpdateListener all add to the same update
     * set. Which addListener runs is picked by the argument's static type.
     */
    public static void addListener(OnDatabaseUpdateCompleteListener listener) {
        addDatabaseUpdateListener(listener);
    }

    public static void registerListener(OnDatabaseUpdateCompleteListener listener) {
        addDatabaseUpdateListener(listener);
    }

    public static void removeListener(OnDatabaseUpdateCompleteListener listener) {
        removeDatabaseUpdateListener(listener);
    }

    /**
     * Ends a database update: the settings stored in the event database apply; when a new version
     * was attached, the cached content is dropped and the listeners are told the database changed;
     * the update listeners are told in every case.
     */
    public static void finishDatabaseUpdate(Context context, boolean newVersion) {
        // The settings are reloaded before any listener runs, so the listeners read the new
        // database's settings.
        Settings2.initFromDatabase(context);
        if (newVersion) {
            // Cached objects are dropped before the change is announced, so listeners that reload
            // do not get old rows.
            CacheManager.getInstance().clear();
            List<Listener> changed;
            // Iterating a synchronized set needs its lock. Copying under the lock and calling
            // outside it lets listeners register or unregister during the call without a
            // ConcurrentModificationException or a deadlock.
            synchronized (listeners) {
                changed = new ArrayList<>(listeners);
            }
            for (Listener listener : changed) {
                listener.onDatabaseChanged();
            }
        }
        // The update listeners run after the change listeners, and also when newVersion is false.
        List<OnDatabaseUpdateCompleteListener> complete;
        synchronized (updateListeners) {
            complete = new ArrayList<>(updateListeners);
        }
        for (OnDatabaseUpdateCompleteListener listener : complete) {
            listener.onDatabaseUpdateComplete();
        }
    }
}
