/*
 * Lazily created singleton whose clear() deletes every entry directly inside the photo directory
 * that AppInfo reports for the app context.
 */
package com.selbero.azimov.images;

import com.selbero.azimov.Controller;
import com.selbero.azimov.content.AppInfo;

import java.io.File;

/**
 * The pictures the attendee took or picked in the app (profile pictures, post photos), kept in the
 * current event's photo folder.
 */
public final class ImageStore {

    private static ImageStore instance;

    private ImageStore() {
    }

    /**
     * Synchronized so two threads calling it first at the same time cannot create two instances.
     */
    public static synchronized ImageStore getInstance() {
        if (instance == null) {
            instance = new ImageStore();
        }
        return instance;
    }

    /**
     * Deletes the attendee's pictures of the current event.
     */
    public void clear() {
        File[] files = AppInfo.getPhotoDirectory(Controller.getAppContext()).listFiles();
        // listFiles() returns null when the directory is missing or unreadable; then there is
        // nothing to delete.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only entries directly in the folder are visited; File.delete() does not remove a
            // non-empty subfolder.
            file.delete();
        }
    }
}
