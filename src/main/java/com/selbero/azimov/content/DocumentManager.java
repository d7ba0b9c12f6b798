/*
 * Turns a row's asset pointer into a DocumentInfo, then downloads the document through
 * FileDownloader and reports the result through DownloadCallback. The download is keyed by event
 * code, date key and address. isDocumentCached rebuilds the same key to locate the file, so
 * cacheKey and cacheFile must match the key and folder the download uses. showError shows a
 * failure message in a dialog while the activity is alive.
 */
package com.selbero.azimov.content;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.selbero.azimov.StringResourceIds;

import java.io.File;
import java.util.Locale;

/**
 * The documents of detail rows: a row's asset pointer (the document's address) gives the document,
 * which is downloaded once per event and date into the app's cache and opened from there.
 */
public class DocumentManager {

    public interface DownloadCallback {
        /**
         * @param file    the document on the disk, or null when the download failed
         * @param message the error to show when the download failed, else null
         * @param cached  whether the document was already in the cache
         */
        void onDocument(String url, File file, String message, boolean cached);
    }

    /**
     * @return the document the pointer names, or null when it names none
     */
    public DocumentInfo findDocumentInfo(String assetPointer) {
        if (TextUtils.isEmpty(assetPointer)) {
            return null;
        }
        Uri uri = Uri.parse(assetPointer.trim());
        String scheme = uri.getScheme();
        // Only http and https addresses count as documents; any other scheme, or a pointer without
        // one, gives null.
        if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            return null;
        }
        String name = uri.getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = uri.getHost();
        }
        String subtitle = null;
        int dot = name.lastIndexOf('.');
        // A name with only a leading dot (.profile) or a trailing dot (report.) keeps its whole
        // text as title and gets no subtitle.
        if (dot > 0 && dot < name.length() - 1) {
            subtitle = name.substring(dot + 1).toUpperCase(Locale.ROOT);
            name = name.substring(0, dot);
        }
        return new DocumentInfo(uri.toString(), name, subtitle);
    }

    public boolean isDocumentCached(Context context, String eventCode, String dateKey, DocumentInfo info) {
        File file = cacheFile(context, eventCode, dateKey, info);
        return file.exists() && file.length() > 0;
    }

    public void downloadDocument(Activity activity, String eventCode, String dateKey, DocumentInfo info,
                                 DownloadCallback callback, FileDownloader.ProgressCallback progress) {
        // The message is read before the download starts, so the callback lambda builds its result
        // without touching the activity again.
        String failed = activity.getString(StringResourceIds.document_download_failed);
        // The failure message is passed only when no file came back; the identifier FileDownloader
        // hands over is not used.
        FileDownloader.download(activity.getApplicationContext(), info.getUrl(), false,
                                cacheKey(eventCode, dateKey, info),
                                (url, file, identifier, inCache) ->
                                        callback.onDocument(url, file, file == null ? failed : null, inCache),
                                progress);
    }

    public void showError(Activity activity, String message) {
        // A missing or finishing activity cannot host the dialog, so the error is dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** The file FileDownloader keeps the document in: its cache folder, named by the cache key. */
    private File cacheFile(Context context, String eventCode, String dateKey, DocumentInfo info) {
        String path = info.getUrl().split("[?#]")[0];
        int dot = path.lastIndexOf('.');
        String extension = dot > path.lastIndexOf('/') ? path.substring(dot) : "";
        return new File(new File(context.getCacheDir(), "downloads"), cacheKey(eventCode, dateKey, info) + extension);
    }

    /** Event, date and address together key a document, so each event keeps its own copy. */
    private static String cacheKey(String eventCode, String dateKey, DocumentInfo info) {
        String key = (eventCode == null ? "" : eventCode) + "_" + (dateKey == null ? "" : dateKey);
        // Characters other than letters, digits, dot, underscore and hyphen become underscores,
        // and null parts become empty. For example, event code "ev 1" with a null date key gives
        // ev_1_, followed by _ and the hex hash of the address.
        return key.replaceAll("[^A-Za-z0-9._-]", "_") + "_" + Integer.toHexString(info.getUrl().hashCode());
    }
}
