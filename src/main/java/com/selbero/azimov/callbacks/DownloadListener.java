package com.selbero.azimov.callbacks;

/**
 * Hears of a file download: its progress and its end.
 */
public interface DownloadListener {

    /**
     * @param url the url the file came from
     */
    void onDownloadComplete(String url);

    /**
     * @param percent the progress, 0 to 100
     */
    void onProgress(int percent);
}
