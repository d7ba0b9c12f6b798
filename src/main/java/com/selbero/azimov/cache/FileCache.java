/*
 * Hands out one lazily created instance bound to the downloads folder inside the cache directory.
 * getInstance is synchronized, so concurrent first calls still build only one instance.
 */
package com.selbero.azimov.cache;

import com.selbero.azimov.Controller;

import java.io.File;

/**
 * The files downloaded for the app (documents, attachments), kept in the app's cache folder
 * "downloads" where {@link com.selbero.azimov.content.FileDownloader} puts them.
 */
public final class FileCache {

    private static FileCache instance;

    private final File folder;

    private FileCache(File folder) {
        this.folder = folder;
    }

    public static synchronized FileCache getInstance() {
        if (instance == null) {
            instance = new FileCache(new File(Controller.getAppContext().getCacheDir(), "downloads"));
        }
        return instance;
    }

    /**
     * Deletes every downloaded file.
     */
    public void clear() {
        delete(folder.listFiles());
    }

    /**
     * Deletes depth first: a directory's contents go before the directory itself, since
     * File.delete fails on a non-empty directory. The downloads folder itself stays. A missing
     * folder lists as null, so nothing is deleted.
     */
    private static void delete(File[] files) {
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                delete(file.listFiles());
            }
            file.delete();
        }
    }
}
