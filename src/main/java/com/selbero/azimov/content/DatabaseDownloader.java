/*
 * Wraps the two network steps of refreshing the event database. requestUpdateInfo builds the
 * per-app update address and sends a request that carries the current version and asks for no
 * caching; the listener receives the backend's answer. download hands a database file transfer to
 * DownloadQueue. The class holds no state, so its calls may come in any order.
 */
package com.selbero.azimov.content;

import android.content.Context;

import com.selbero.azimov.Controller;
import com.selbero.azimov.api.ApiType;
import com.selbero.azimov.callbacks.BooleanCallback;
import com.selbero.azimov.callbacks.ProgressListener;
import com.selbero.azimov.callbacks.SyncListener;
import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.services.DbDownloadTask;
import com.selbero.azimov.services.DownloadQueue;

import java.io.File;

/**
 * Asks the backend what the event database needs (a full database or a change list) and
 * downloads a database file.
 */
public final class DatabaseDownloader {

    /**
     * Only static methods; the class is never instantiated.
     */
    private DatabaseDownloader() {
    }

    /**
     * @return the address of the update information of the app's database
     */
    static String getUpdateInfoUrl(String appId) {
        // The app id is appended as given, e.g. "abc" gives the base address followed by
        // v1/database/abc.
        return ApiType.getBaseUrl() + "v1/database/" + appId;
    }

    /**
     * Asks for the update of the database of the app from the given version. The listener gets
     * the answer's text: its type ("sqlite", "changelist" or "none"), content address and version.
     */
    public static void requestUpdateInfo(String appId, int currentVersion, SyncListener listener) {
        ApiRequest request = ApiRequest.create(Controller.getAppContext(), getUpdateInfoUrl(appId));
        // The version travels with the request as text, so the backend can answer relative to what
        // the device already holds.
        request.setVersion(String.valueOf(currentVersion));
        request.setNoCache();
        request.setListener(listener);
        request.execute();
    }

    /**
     * Downloads the file at the address to the target file.
     */
    public static void download(Context context, File target, String url, ProgressListener progress,
                                BooleanCallback callback) {
        // The method returns nothing, so the outcome reaches the caller only through callback and
        // progress.
        DownloadQueue.enqueue(new DbDownloadTask(target, url, progress, callback));
    }
}
