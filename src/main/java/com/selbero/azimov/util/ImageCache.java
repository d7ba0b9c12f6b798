/*
 * Keeps drawables in a static in-memory LRU shared by the whole process, and maps image urls to
 * files in one flat cache folder. The disk side is a lazily created singleton; each url becomes a
 * file named by its SHA-1 hex. lookup returns only files already downloaded, while getFile also
 * gives names for files still to be written. clearAll empties both the memory and the disk side.
 */
package com.selbero.azimov.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.selbero.azimov.Controller;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's images: drawables made at run time kept in memory under a key, and downloaded image
 * files kept on disk (the app's cache folder "images") under their url.
 */
public final class ImageCache {

    /**
     * Hears of an image that was loaded.
     */
    public interface OnImageLoadedListener {
        /**
         * @param url      the image's url
         * @param img      the image, or null when it could not be loaded
         * @param isCached true when it came from the cache
         */
        void onImageLoaded(String url, Bitmap img, boolean isCached);
    }

    private static final int MEMORY_ENTRIES = 32;

    /**
     * With the default size of one per entry, at most 32 drawables are held; the least recently
     * used one is dropped first.
     */
    private static final LruCache<String, Drawable> memory = new LruCache<>(MEMORY_ENTRIES);

    private static ImageCache instance;

    private final File folder;

    private ImageCache(File folder) {
        this.folder = folder;
    }

    public static synchronized ImageCache getInstance() {
        // Created on first use; the synchronized method makes all threads get the same instance.
        if (instance == null) {
            instance = new ImageCache(new File(Controller.getAppContext().getCacheDir(), "images"));
        }
        return instance;
    }

    /**
     * @return the drawable kept under the key, or null
     */
    public static Drawable get(String key) {
        return key == null ? null : memory.get(key);
    }

    public static void put(String key, Drawable drawable) {
        if (key != null && drawable != null) {
            memory.put(key, drawable);
        }
    }

    /**
     * Forgets every image, in memory and on disk.
     */
    public static void clearAll() {
        memory.evictAll();
        // Deletes only the folder's direct files, and ignores any delete that fails.
        File[] files = getInstance().folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * @return the file an image of the url is kept in (which may not exist yet), or null for no url
     */
    public File getFile(String url) {
        if (url == null) {
            return null;
        }
        if (!folder.exists()) {
            // The folder is created on first use, so a caller can write straight to the returned
            // file.
            folder.mkdirs();
        }
        return new File(folder, fileName(url));
    }

    /**
     * @return the kept file of the url, or null when it has not been downloaded
     */
    public File lookup(String url) {
        File file = getFile(url);
        return file != null && file.exists() ? file : null;
    }

    private static String fileName(String url) {
        try {
            // The url is encoded with the platform's default charset; SHA-1 gives 20 bytes, so
            // names are 40 hex characters and always valid in a flat folder.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(url.getBytes());
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                // Each byte gives exactly two digits, so 0x0f gives "0f" and a negative byte such
                // as -1 gives "ff".
                name.append(String.format("%02x", b));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException e) {
            // Falls back to the url's hashCode in hex, at most 8 characters.
            return Integer.toHexString(url.hashCode());
        }
    }
}
