/*
 * Resolves the map's seven file paths against its installed folder, or against its source path
 * when that folder is missing, and keeps the newest result in a static field. needsNewInitialize
 * compares that result with the one last handed out and reports each change once. Both statics are
 * guarded by the class lock, since the static methods are synchronized.
 */
package com.prisaza.dm.android.mapsdk;

import android.content.Context;
import android.util.Log;

import com.prisaza.dm.android.utils.TelroLin;

import java.io.File;

/**
 * The files of the map that the engine is given (tiles folder, atlas, font, icons, style,
 * settings, database), resolved in the map's installed folder from its resources config.
 * {@link #needsNewInitialize()} tells whether the last initialized map differs from the one
 * the engine already holds.
 */
public class TelroLinInfo {
    private static final String TAG = "sdk::TelroLinInfo";

    /**
     * latest is the last result of initialize; applied is the last result for which
     * needsNewInitialize returned true.
     */
    private static TelroLinInfo latest;
    private static TelroLinInfo applied;

    public final String cellFolder;
    public final String atlasFile;
    public final String fontFile;
    public final String sdfIconFile;
    public final String styleFile;
    public final String settingPath;
    public final String databasePath;

    private TelroLinInfo(String base, MapResourcesConfig config) {
        cellFolder = new File(base, config.getTiles()).getAbsolutePath();
        atlasFile = new File(base, config.getAtlas()).getAbsolutePath();
        fontFile = new File(base, config.getFont()).getAbsolutePath();
        sdfIconFile = new File(base, config.getIcons()).getAbsolutePath();
        styleFile = new File(base, config.getMapStyle()).getAbsolutePath();
        settingPath = new File(base, config.getMapConfig()).getAbsolutePath();
        databasePath = new File(base, config.getDatabase()).getAbsolutePath();
    }

    public static synchronized TelroLinInfo initialize(TelroLin telroLin, Context context) {
        File installed = new File(telroLin.getInstalledPath(context));
        // A folder that doesn't exist or isn't a directory makes the paths resolve against
        // sourcePath instead.
        String base = installed.isDirectory() ? installed.getAbsolutePath() : telroLin.sourcePath;
        latest = new TelroLinInfo(base, telroLin.getMapResourceConfig(context));
        return latest;
    }

    /** True once for each newly initialized map whose files differ from the ones last given to the engine. */
    public static synchronized boolean needsNewInitialize() {
        if (latest == null || latest.sameFiles(applied)) {
            return false;
        }
        // Recording it as applied makes the next call return false: initialize A gives true,
        // initialize A again gives false, then initialize B gives true.
        applied = latest;
        return true;
    }

    private boolean sameFiles(TelroLinInfo other) {
        // Compares the path strings only, not the file contents; a null other (nothing applied
        // yet) counts as different.
        return other != null && cellFolder.equals(other.cellFolder) && atlasFile.equals(other.atlasFile)
                && fontFile.equals(other.fontFile) && sdfIconFile.equals(other.sdfIconFile)
                && styleFile.equals(other.styleFile) && settingPath.equals(other.settingPath)
                && databasePath.equals(other.databasePath);
    }

    public void logData() {
        Log.d(TAG, "cells: " + cellFolder + ", atlas: " + atlasFile + ", font: " + fontFile + ", icons: " + sdfIconFile
                + ", style: " + styleFile + ", settings: " + settingPath + ", database: " + databasePath);
    }
}
