/*
 * Copies streams, files and bundled asset folders onto disk, and deletes file trees. Every copy
 * goes through copy(InputStream, File), which creates missing parent folders, overwrites the
 * target, and always closes the input stream it is given.
 */
package com.selbero.azimov.util;

import android.content.res.AssetManager;

import com.selbero.azimov.Controller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies and deletes files.
 */
public final class FileCopier {

    private FileCopier() {
    }

    /**
     * Writes everything the stream holds to the file, replacing it, and closes the stream.
     */
    public static void copy(InputStream in, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            // The stream is closed by hand here because the try-with-resources below has not taken
            // ownership of it yet.
            in.close();
            throw new IOException("Cannot create " + parent);
        }
        // Both streams are closed even when reading or writing fails; FileOutputStream truncates
        // an existing target first.
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end, and only the bytes actually read are written.
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    public static void copy(File source, File target) throws IOException {
        // The FileInputStream opened here is closed by the stream copy.
        copy(new FileInputStream(source), target);
    }

    /**
     * Copies the files the app ships under the folder's name in its assets (e.g. assets/html_pages)
     * into the folder, replacing those of the same name; nothing when the app ships none.
     */
    public static void copy(File directory) {
        AssetManager assets = Controller.getAppContext().getAssets();
        String folder = directory.getName();
        try {
            String[] names = assets.list(folder);
            if (names == null) {
                return;
            }
            for (String name : names) {
                // One asset that fails to open or copy ends the loop, because the exception is
                // caught outside it; files copied before it stay in place.
                copy(assets.open(folder + "/" + name), new File(directory, name));
            }
        } catch (IOException e) {
            Logger.warning("FileCopier", "Assets of " + folder + " not copied", e);
        }
    }

    /**
     * Deletes the file, or the directory with everything in it.
     *
     * @return true when nothing is left
     */
    public static boolean deleteRecursively(File file) {
        // listFiles gives null for a plain file or an unreadable one, so plain files go straight
        // to delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // A file that was already gone also counts as deleted, so a second call still returns
        // true.
        return file.delete() || !file.exists();
    }
}
