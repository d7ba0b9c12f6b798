/*
 * Works out a cache file name for the URL, then runs the cache check, the network read and the
 * file move on the executor from ThreadManager.getDisk(), calling DownloadCallback on that same
 * executor. Data goes to a .part file first and is renamed only once complete, so the cache check
 * never sees a half-written file. Failures are logged and reported as a null file, never thrown.
 */
package com.selbero.azimov.content;

import android.content.Context;

import com.selbero.azimov.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.selbero.azimov.services.ThreadManager;

/**
 * Downloads a remote file into the app's cache on the disk executor. A file already in the cache
 * is handed back without a download unless a refresh is asked for.
 */
public class FileDownloader {

    /**
     * The dialog showing the progress of the download a screen waits for, so its progress callback
     * can reach it; a later download replaces it.
     */
    public static android.app.ProgressDialog progressDialog;

    public interface DownloadCallback {
        /** @param localFile the downloaded file, or null when the download failed */
        void onDownloaded(String remoteUrl, File localFile, String identifier, boolean inCache);
    }

    public interface ProgressCallback {
        void onProgress(long progress, long total);
    }

    public static void download(Context context, String url, boolean refresh, String identifier,
                                DownloadCallback callback, ProgressCallback progress) {
        File dir = new File(context.getCacheDir(), "downloads");
        // Without an identifier the name is the hex hash of the whole URL; the URL's extension is
        // kept, so a link to a.pdf?x=1 is saved as that hash followed by .pdf.
        String name = identifier != null ? identifier : Integer.toHexString(url.hashCode());
        File file = new File(dir, name + extensionOf(url));
        File partial = new File(dir, name + extensionOf(url) + ".part");
        ThreadManager.getDisk().execute(() -> {
            // An empty file counts as absent, so a zero-length leftover is downloaded again.
            if (!refresh && file.exists() && file.length() > 0) {
                callback.onDownloaded(url, file, identifier, true);
                return;
            }
            try {
                dir.mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // This is -1 when the server sends no length, and progress then reports a total of
                // -1.
                long total = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (progress != null) {
                            progress.onProgress(done, total);
                        }
                    }
                } finally {
                    connection.disconnect();
                }
                if (!partial.renameTo(file)) {
                    throw new IOException("could not move download into place: " + file);
                }
                callback.onDownloaded(url, file, identifier, false);
            } catch (Exception e) {
                Logger.error("FileDownloader", "download failed: " + url, e);
                // Both files are removed, so a failed refresh also drops the old cached copy, and
                // the callback still runs with null so a waiting screen is always answered.
                partial.delete();
                file.delete();
                callback.onDownloaded(url, null, identifier, false);
            }
        });
    }

    private static String extensionOf(String url) {
        // The query and fragment are cut off first; a dot counts only after the last slash, so
        // host.com/dir.v2/file yields no extension.
        String path = url.split("[?#]")[0];
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(dot) : "";
    }
}
