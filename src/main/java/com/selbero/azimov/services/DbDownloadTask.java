/*
 * A GET request whose body is streamed into a target file. handleResponse accepts only HTTP 200
 * and then hands the connection to processResponse. That method creates missing parent folders,
 * copies the body in 64 KiB chunks and reports progress, and its result decides the outcome.
 * onComplete then removes the file on failure and tells the callback.
 */
package com.selbero.azimov.services;

import com.selbero.azimov.callbacks.BooleanCallback;
import com.selbero.azimov.callbacks.ProgressListener;
import com.selbero.azimov.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Downloads a database file to a given place, reporting the progress and the outcome. A failed
 * download leaves no file behind.
 */
public class DbDownloadTask extends HttpRequest {

    private final File target;
    private final String downloadUrl;
    private final ProgressListener progressListener;
    private final BooleanCallback callback;

    public DbDownloadTask(File target, String downloadUrl, ProgressListener progressListener,
                          BooleanCallback callback) {
        this.target = target;
        this.downloadUrl = downloadUrl;
        this.progressListener = progressListener;
        this.callback = callback;
    }

    /**
     * Deletes the file at the path, if there is one.
     *
     * @return whether a file was deleted
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    @Override
    public String buildUrl() {
        return downloadUrl;
    }

    @Override
    public String getMethod() {
        return HttpMethod.GET.name();
    }

    @Override
    protected boolean handleResponse(int code, HttpURLConnection connection) throws IOException {
        // Any other status skips processResponse, so the target file is not opened or written.
        return code == HttpURLConnection.HTTP_OK && processResponse(connection);
    }

    /**
     * Writes the body of the answer to the target file.
     *
     * @return whether the whole body was written
     */
    protected boolean processResponse(HttpURLConnection conn) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            // If the folder cannot be made, opening the FileOutputStream below throws instead.
            parent.mkdirs();
        }
        long total = conn.getContentLengthLong();
        long written = 0;
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                // Progress needs a known length: without a Content-Length, total is -1 and no
                // progress is reported.
                if (progressListener != null && total > 0) {
                    progressListener.onProgress(total, written);
                }
            }
        }
        // A known length must match exactly: for a total of 1,000,000, a stream that ends at
        // 983,040 bytes gives false. An unknown length accepts a body of any size.
        return total <= 0 || written == total;
    }

    @Override
    protected void onComplete(boolean successful) {
        if (!successful) {
            Logger.warning("DbDownloadTask", "Download failed: " + getPriority() + " " + getName());
            deleteFile(target.getPath());
        }
        if (callback != null) {
            callback.onResult(successful);
        }
    }
}
