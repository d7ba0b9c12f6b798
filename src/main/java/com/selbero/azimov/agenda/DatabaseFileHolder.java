/*
 * Single slot that passes a downloaded database file from the download thread to the code that
 * attaches it.
 */
package com.selbero.azimov.agenda;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the newly downloaded database file until it is attached (null when there is none).
 * Downloads and the attaching run on different threads, so the file is held atomically.
 */
public class DatabaseFileHolder {

    private final AtomicReference<File> file = new AtomicReference<>();

    public File get() {
        return file.get();
    }

    public void set(File newFile) {
        file.set(newFile);
    }

    /**
     * Whether a downloaded file still waits to be attached, so no new download should start.
     */
    public boolean isBusy() {
        File current = file.get();
        // A file that was set and later deleted counts as not busy, so set(null) is not the only
        // way to free the slot.
        return current != null && current.exists();
    }
}
