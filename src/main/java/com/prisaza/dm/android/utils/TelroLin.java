/*
 * Describes one map package and manages its life on the device: it unpacks a zip into a cache
 * folder, reads the package's map.json into its fields, and copies the unpacked files into a
 * per-customer, per-project, per-instance folder under the app's files area. Records of the
 * bundled assets map, the latest known map and the list of installed maps are stored as Gson JSON
 * in the "installed" SharedPreferences file. Static helpers read those records and pass them to
 * MapDownloader to check for or install updates, either on a new thread with callbacks posted to
 * the caller's looper or directly on the calling thread. Call order matters: initWithPackageInfo
 * must set sourcePath and the names before installMap copies, and the resources config is then
 * read from the installed folder.
 */
package com.prisaza.dm.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.prisaza.dm.android.mapsdk.MapConfig;
import com.prisaza.dm.android.mapsdk.MapResourcesConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TelroLin implements Parcelable {
    public static final String TAG = "sdk::TelroLin";
    public static final String DEFAULT_MAP_FILENAME = "TelroLin.zip";
    public static final String DEFAULT_MAP_FOLDER = "TelroLin";
    public static final String BASE_URL = "http://update.vendor.example/map/v2/";
    /**
     * MAP_ASSETS_VERSION and MAP_VERSION are keys inside the preferences file named
     * MAPS_INSTALLED; MAPS_INSTALLED is both that file's name and the key holding the
     * installed-map list.
     */
    public static final String MAP_ASSETS_VERSION = "mapAssetsVersion";
    public static final String MAP_VERSION = "mapVersion";
    public static final String MAPS_INSTALLED = "installed";
    public static final String MAPS_CONFIG_FILENAME = "map.json";
    public static final String DEFAULT_MAP_CONFIG_FILENAME = "map.json";
    public static final String CUSTOMER_HDMI_NAME = "hdmi";
    public static final String MAPS_CONFIG_LIVE = "live";
    public static final String MAPS_CONFIG_TEST = "testing";
    public static final String MAPS_ROOT_FOLDER = "lanbeMex";
    /**
     * Rebuilds instances through TelroLin(Parcel), which reads fields in exactly the order
     * writeToParcel writes them.
     */
    public static final Creator<TelroLin> CREATOR = new Creator<TelroLin>() {
        @Override
        public TelroLin createFromParcel(Parcel in) {
            return new TelroLin(in);
        }

        @Override
        public TelroLin[] newArray(int size) {
            return new TelroLin[size];
        }
    };
    /**
     * Folder the package was unpacked into; installMap copies from it and getMapConfig resolves
     * the config file against it. It is not parceled, so an unparceled copy keeps the empty
     * initializer value.
     */
    public String sourcePath = "";
    public String customerName = "";
    public String projectName = "";
    public String targetSDKVersion = "";
    public String remotePath = "";
    public String availableRemoteMaps = "";
    /**
     * Chooses the "live" or "testing" segment in install paths and remote paths, and takes part in
     * equals.
     */
    public boolean isLive;
    /**
     * Milliseconds parsed from updated by parseTime; it stays 0 when updated is empty or
     * unparsable, and isValid rejects 0.
     */
    public long creationDate = 0;
    public MapResourcesConfig mapResourcesConfig = null;
    public MapConfig mapConfig = null;
    /**
     * These four fields carry explicit JSON names, so the stored Gson records use map_size,
     * map_updated, map_comment and map_file, while the other fields are stored under their Java
     * names.
     */
    @SerializedName("map_size")
    public long size;
    @SerializedName("map_updated")
    public String updated;
    @SerializedName("map_comment")
    public String mapComment;
    @SerializedName("map_file")
    public String fileName = DEFAULT_MAP_FILENAME;


    /**
     * Field initializers run first, so fields not read here (sourcePath, size and both configs)
     * keep their defaults after unparceling.
     */
    public TelroLin(Parcel in) {
        customerName = in.readString();
        projectName = in.readString();
        targetSDKVersion = in.readString();
        remotePath = in.readString();
        availableRemoteMaps = in.readString();
        creationDate = in.readLong();
        isLive = in.readByte() != 0;
        mapComment = in.readString();
        fileName = in.readString();
        updated = in.readString();
    }

    /**
     * Leaves every field at its initializer default; getDefaultMap and CurrentTelroLin.getTelroLin
     * fill the instance in afterwards.
     */
    public TelroLin(Context context) {

    }

    /**
     * Returns with default fields when the package file is missing. A failed unzip is only logged,
     * and the fields are then read from whatever map.json sits in the shared cache folder.
     */
    public TelroLin(Context context, String mapPackage) {
        File source = new File(mapPackage);
        if (!source.exists()) {
            le("Error loading map: File doesn't exist " + mapPackage);
            return;
        }
        // All packages unpack into the same cache folder, so each unpack lays its files over the
        // previous one; the path can be empty when no cache folder is readable and writable.
        String destination = getMapCachePath(context);
        Decompress decompress = new Decompress(context, source.getAbsolutePath(), destination);
        boolean unzip = decompress.unzip();
        if (!unzip) {
            le("Error loading map: Can't unzip mapPackage " + mapPackage + " into " + destination);
        } else
            ld("Unzipped file " + mapPackage);

        // initWithPackageInfo must run first because installMap builds the target path from the
        // customer, project and instance it sets, and the resources config is read from that
        // installed path.
        initWithPackageInfo(destination);
        installMap(context);
        this.mapResourcesConfig = getMapResourceConfig(context);
        this.mapConfig = getMapConfig(context);
    }

    /**
     * Looks up the stored latest record, asks MapDownloader for the current remote record on a new
     * thread, and posts the result to a Handler so the delegate runs on the caller's thread.
     */
    public static void checkForMapUpdate(final Context context, final MapUpdateDelegate delegate) {
        final TelroLin telroLin = TelroLin.getLatestTelroLin(context);
        if (telroLin != null) {
            // A thread that has no Looper gets null here, so callbacks fall back to the main
            // thread.
            Looper looper = Looper.myLooper();
            if (looper == null)
                looper = Looper.getMainLooper();
            final Handler handler = new Handler(looper);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final TelroLin map = new MapDownloader(context, telroLin.customerName, telroLin.isLive).checkForUpdate(telroLin);
                    // Uses equals, which compares project, customer, creationDate and instance;
                    // for example, the same project re-published with a later map_updated time
                    // gives a different creationDate and reports an update.
                    final boolean updateAvailable = !telroLin.equals(map);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "checkForMapUpdate: " + updateAvailable + " TelroLin is " + map);
                            if (delegate != null)
                                delegate.onResult(updateAvailable, map);
                        }
                    });
                }
            });
            thread.start();
        } else {
            Log.e(TAG, "can't call checkForMapUpdate: TelroLin is null");
            delegate.onResult(false, null);
        }

    }

    /**
     * Does the same check as checkForMapUpdate, but on the calling thread, and returns with no
     * callback at all when the delegate is null.
     */
    public static void checkForMapUpdateSync(final Context context, MapUpdateDelegate delegate) {
        if (delegate == null) return;
        final TelroLin telroLin = TelroLin.getLatestTelroLin(context);
        if (telroLin != null) {
            TelroLin map = new MapDownloader(context, telroLin.customerName, telroLin.isLive).checkForUpdate(telroLin);
            final boolean updateAvailable = !telroLin.equals(map);
            delegate.onResult(updateAvailable, map);
        } else {
            Log.e(TAG, "can't call checkForMapUpdate: TelroLin is null");
            delegate.onResult(false, null);
        }
    }

    /**
     * Walks the tree recursively; each directory creates only its own destination folder with
     * mkdir, because its parent was already created by the outer call or by the caller.
     */
    public static void copyDirectoryToDirectory(File srcDirectory, File dstDirectory) {
        Log.i(TAG, "copyDirectoryToDirectory: " + srcDirectory);

        if (srcDirectory.isDirectory()) {
            if (!dstDirectory.exists()) {
                dstDirectory.mkdir();
            }
            String list[] = srcDirectory.list();
            for (int i = 0; i < srcDirectory.listFiles().length; i++) {
                File dst1 = new File(srcDirectory, list[i]);
                File dst2 = new File(dstDirectory, list[i]);
                copyDirectoryToDirectory(dst1, dst2);
            }
        } else {
            copyFile(srcDirectory, dstDirectory);
        }

    }

    /**
     * Streams the bytes in 4096-byte chunks and overwrites dst; any exception is logged rather
     * than thrown, so callers cannot tell a partial copy from a complete one.
     */
    public static void copyFile(File src, File dst) {
        if (src == null || dst == null)
            return;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

        } catch (Exception e) {
            // Exceptions are swallowed here, so the finally block still closes both streams and
            // flushes the output.
            Log.e("TelroLin", e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Acts as a cache: the first call unpacks the bundled package and stores its record under
     * MAP_ASSETS_VERSION, and later calls only parse that stored JSON without touching files.
     */
    public static TelroLin getAssetsTelroLin(Context context) {
        if (context == null) return null;
        SharedPreferences settings = context.getSharedPreferences(MAPS_INSTALLED,
                Context.MODE_PRIVATE);
        String json = settings.getString(MAP_ASSETS_VERSION, "");
        TelroLin telroLin;
        if (TextUtils.isEmpty(json)) {
            telroLin = getDefaultMap(context);
            if (telroLin != null) {
                Gson gson = new Gson();
                String jsonTelroLin = gson.toJson(telroLin);
                settings.edit().putString(MAP_ASSETS_VERSION, jsonTelroLin).apply();
            }
        } else {
            Gson gson = new Gson();
            telroLin = gson.fromJson(json, TelroLin.class);
        }
        return telroLin;
    }

    /**
     * Builds the record for the package shipped in the app assets, or returns null when the asset
     * is absent, the unpack fails or map.json cannot be read.
     */
    public static TelroLin getDefaultMap(Context context) {
        long start = System.currentTimeMillis();
        TelroLin mapInfo = new TelroLin(context);
        String mapPackage = null;
        try {
            // Opening the asset only tests that it exists; the prefixed name built next is what
            // Decompress receives as the source.
            context.getAssets().open(DEFAULT_MAP_FILENAME);
            mapPackage = "assets://" + DEFAULT_MAP_FILENAME;
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (TextUtils.isEmpty(mapPackage)) {
            le("Can't find data " + DEFAULT_MAP_FILENAME);
            return null;
        }

        String destination = getMapCachePath(context);
        Decompress decompress = new Decompress(context, mapPackage, destination);
        boolean unzip = decompress.unzip();
        if (!unzip) {
            return null;
        }
        boolean initOK = mapInfo.initWithPackageInfo(destination);
        if (initOK) {
            long end = System.currentTimeMillis();
            // The elapsed time in milliseconds is logged at error level.
            le("TelroLin.getDefaultMap took: " + (end - start) + " milliseconds");
            return mapInfo;
        } else
            return null;
    }

    /**
     * Always returns a mutable list, which is empty when no context is given or nothing is stored,
     * because Gson yields null for an empty JSON string.
     */
    public static List<TelroLin> getInstalledMaps(Context context) {
        List<TelroLin> maps = new ArrayList<>();
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(MAPS_INSTALLED,
                    Context.MODE_PRIVATE);
            String json = settings.getString(MAPS_INSTALLED, "");
            Gson gson = new Gson();
            TelroLin[] lanbeMex = gson.fromJson(json, TelroLin[].class);
            if (lanbeMex != null) {
                List<TelroLin> list = Arrays.asList(lanbeMex);
                maps.addAll(list);
            }
        }
        return maps;
    }

    /**
     * Returns null when no context is given or no record was stored with setLatestTelroLin; this
     * drives the null branches of the update methods.
     */
    public static TelroLin getLatestTelroLin(Context context) {
        if (context == null) return null;
        SharedPreferences settings = context.getSharedPreferences(MAPS_INSTALLED,
                Context.MODE_PRIVATE);
        String json = settings.getString(MAP_VERSION, "");
        if (TextUtils.isEmpty(json)) return null;

        Gson gson = new Gson();
        return gson.fromJson(json, TelroLin.class);
    }

    /**
     * Prefers an "hdm" subfolder of the external cache, uses the cache folder itself if the
     * subfolder cannot be made, falls back the same way to internal cache, and returns an empty
     * string when neither is usable.
     */
    public static String getMapCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir != null && dir.canRead() && dir.canWrite()) {
            File hdm = new File(dir, "hdm");
            if (hdm.exists() || hdm.mkdir())
                return hdm.getAbsolutePath();
            else
                return dir.getAbsolutePath();
        } else {
            dir = context.getCacheDir();
            if (dir != null && dir.canRead() && dir.canWrite()) {
                File hdm = new File(dir, "hdm");
                if (hdm.exists() || hdm.mkdir())
                    return hdm.getAbsolutePath();
                else
                    return dir.getAbsolutePath();
            }
        }
        return "";
    }

    /**
     * Tries the external files folder, then the internal files folder; the cache path is used only
     * when both fail the read and write checks.
     */
    public static String getMapFilesPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir != null && dir.canRead() && dir.canWrite()) {
            return dir.getAbsolutePath();
        } else {
            dir = context.getFilesDir();
            if (dir != null && dir.canRead() && dir.canWrite()) {
                return dir.getAbsolutePath();
            }
        }
        String path = "";
        if (TextUtils.isEmpty(path)) {
            return getMapCachePath(context);
        }
        return path;
    }

    /**
     * For example, with an internal files folder F this is F/lanbeMex, the base that install paths
     * and isInsideFolder are checked against.
     */
    public static String getMapsRootFolder(Context context) {
        return getMapFilesPath(context) + File.separator + MAPS_ROOT_FOLDER;
    }

    /**
     * Parses the config file at the given path and builds a fresh record through init; sourcePath
     * stays empty, and any read or parse failure returns null.
     */
    public static TelroLin getUsedMap(Context context, String mapConfigPath) {
        if (TextUtils.isEmpty(mapConfigPath)) return null;
        try {
            JsonReader reader = new JsonReader(new InputStreamReader(new FileInputStream(mapConfigPath)));
            Gson gson = new Gson();
            CurrentTelroLin telroLinInfo = gson.fromJson(reader, CurrentTelroLin.class);
            return telroLinInfo.getTelroLin(context);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (JsonIOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The update check runs on the calling thread before the install thread starts. With no stored
     * latest record, the download is null and the overload below makes no callback.
     */
    public static void installMapUpdate(final Context context, final MapInstallDelegate delegate) {
        TelroLin telroLin = TelroLin.getLatestTelroLin(context);
        TelroLin download = telroLin == null ? null : new MapDownloader(context, telroLin.customerName, telroLin.isLive).checkForUpdate(telroLin);
        installMapUpdate(context, download, delegate);
    }

    /**
     * Does nothing when telroLin is null. Otherwise, onStart is posted before the download begins,
     * and then exactly one of onFinish or onFailed is posted, all to the caller's looper or the
     * main looper.
     */
    public static void installMapUpdate(final Context context, final TelroLin telroLin,
                                        final MapInstallDelegate delegate) {
        if (telroLin != null) {
            Looper looper = Looper.myLooper();
            if (looper == null)
                looper = Looper.getMainLooper();
            final Handler handler = new Handler(looper);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (delegate != null)
                                delegate.onStart(telroLin);
                        }
                    });
                    // An IOException from the download is turned into an onFailed message rather
                    // than escaping the worker thread.
                    try {
                        boolean success = MapDownloader.downloadAndInstallMap(context, telroLin);
                        if (success) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (delegate != null)
                                        delegate.onFinish(telroLin);
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (delegate != null)
                                        delegate.onFailed("Can't Download or Install map " + telroLin);
                                }
                            });
                        }
                    } catch (IOException e) {
                        final String message = "Error while downloading and installing map: " + e.getMessage();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (delegate != null)
                                    delegate.onFailed(message);
                            }
                        });
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * When no latest record exists, falls back to the bundled assets record and installs it, so
     * that there is a record to check for updates against.
     */
    public static void installMapUpdateSync(final Context context, final MapInstallDelegate delegate) {
        TelroLin telroLin = TelroLin.getLatestTelroLin(context);
        if (telroLin == null) {
            telroLin = TelroLin.getAssetsTelroLin(context);
            if (telroLin != null)
                telroLin.installMap(context);
        }
        TelroLin download = telroLin == null ? null : new MapDownloader(context, telroLin.customerName, telroLin.isLive).checkForUpdate(telroLin);
        installMapUpdateSync(context, download, delegate);
    }

    /**
     * Runs every callback on the calling thread and needs a non-null delegate. A null telroLin
     * goes straight to onFailed with the default message, and success returns before the final
     * onFailed.
     */
    public static void installMapUpdateSync(final Context context, final TelroLin telroLin,
                                            final MapInstallDelegate delegate) {
        String error = "Can't Download or Install map is null";
        if (telroLin != null) {
            delegate.onStart(telroLin);
            try {
                boolean success = MapDownloader.downloadAndInstallMap(context, telroLin);
                if (success) {
                    delegate.onFinish(telroLin);
                    return;
                } else {
                    error = "Can't Download or Install map " + telroLin;
                }
            } catch (IOException e) {
                error = "Error while downloading and installing map: " + e.getMessage();
            }
        }
        delegate.onFailed(error);
    }

    public static void ld(String message) {
        Log.d(TAG, message);
    }

    public static void le(String message) {
        Log.e(TAG, message);
    }

    public static void li(String message) {
        Log.i(TAG, message);
    }

    public static void lw(String message) {
        Log.w(TAG, message);
    }

    /***
     * Parse a UTC date "yyyy-MM-dd'T'HH:mm:ss" into milliseconds, 0 if empty or unparsable
     */
    public static long parseTime(String date) {
        // The pattern uses Locale.US and UTC so that parsing does not depend on the device's
        // language or time zone.
        if (TextUtils.isEmpty(date)) return 0;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date d = null;
        try {
            d = formatter.parse(date);
            return d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Removes only the latest record; the installed list and the assets record stay stored.
     */
    public static void resetLatestTelroLin(Context context) {
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences(MAPS_INSTALLED,
                    Context.MODE_PRIVATE);
            settings.edit().remove(MAP_VERSION).apply();
        }
    }

    /**
     * Replaces the whole stored list with this one rather than merging into it.
     */
    public static void saveInstalledMaps(Context context, List<TelroLin> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        SharedPreferences settings = context.getSharedPreferences(MAPS_INSTALLED,
                Context.MODE_PRIVATE);
        settings.edit().putString(MAPS_INSTALLED, json).apply();
    }

    /**
     * apply writes the record in the background, so the return value is true whether or not the
     * write reaches disk.
     */
    public static boolean setLatestTelroLin(Context context, TelroLin telroLin) {
        Log.d(TAG, "setLatestTelroLin() called with: map = [" + telroLin + "]");
        SharedPreferences settings = context.getSharedPreferences(MAPS_INSTALLED,
                Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = gson.toJson(telroLin);
        settings.edit().putString(MAP_VERSION, json).apply();
        return true;
    }

    /**
     * Differs from equals: it checks this object's runtime class, skips nothing on a null updated,
     * and also requires the map_updated strings to match.
     */
    public boolean compareSame(TelroLin obj) {
        if (obj == null) return false;
        if (!(getClass() == TelroLin.class)) return false;
        if (!projectName.equals(obj.projectName)) return false;
        if (!customerName.equals(obj.customerName)) return false;
        if (isLive != obj.isLive) return false;
        if (creationDate != obj.creationDate) return false;
        if (!updated.equals(obj.updated)) return false;
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj.getClass() == TelroLin.class)) return false;
        TelroLin other = (TelroLin) obj;
        if (!projectName.equals(other.projectName)) return false;
        if (!customerName.equals(other.customerName)) return false;
        if (creationDate != other.creationDate) return false;
        if (isLive != other.isLive) return false;
        return true;
    }

    /**
     * The presence of map_resources.plist in the installed folder is taken to mean the map files
     * are in place.
     */
    public boolean existsMapConfig(Context context) {
        String installedPath = getInstalledPath(context);
        if (!TextUtils.isEmpty(installedPath)) {
            File mapconfig = new File(installedPath, "map_resources.plist");
            return mapconfig.exists();
        }
        return false;
    }

    /**
     * For example, customer "c1", project "p1" and isLive false give
     * <files>/lanbeMex/c1/p1/testing.
     */
    public String getInstalledPath(Context context) {
        return getMapsRootFolder(context) + File.separator + customerName +
                File.separator + projectName + File.separator +
                (isLive ? MAPS_CONFIG_LIVE : MAPS_CONFIG_TEST);
    }

    /**
     * Lazily loads the map config from the file that the resources config names, resolved against
     * sourcePath. On any failure it returns null and leaves the field null, so a later call tries
     * again.
     */
    public MapConfig getMapConfig(Context context) {
        if (mapConfig == null) {
            if (mapResourcesConfig == null)
                mapResourcesConfig = getMapResourceConfig(context);
            try {
                File mapJSON = new File(sourcePath, mapResourcesConfig.getMapConfig());
                JsonReader reader = new JsonReader(new InputStreamReader(new FileInputStream(mapJSON)));
                Gson gson = new Gson();
                mapConfig = gson.fromJson(reader, MapConfig.class);
                return mapConfig;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (JsonIOException e) {
                e.printStackTrace();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return null;
        } else
            return mapConfig;
    }

    /**
     * Lazily reads map_resources.plist from the installed folder. Any failure caches an empty
     * MapResourcesConfig, so later calls return that and never read the file again.
     */
    public MapResourcesConfig getMapResourceConfig(Context context) {
        if (mapResourcesConfig == null) {
            try {
                String installedPath = getInstalledPath(context);
                File configFile = new File(installedPath, "map_resources.plist");
                InputStream configStream = new FileInputStream(configFile);
                mapResourcesConfig = MapResourcesConfig.readPlistStream(configStream);
            } catch (Exception e) {
                mapResourcesConfig = new MapResourcesConfig();
            }
        }
        return mapResourcesConfig;
    }

    public String getRemotePath() {
        return remotePath;
    }

    /**
     * creationDate is derived from whatever updated already holds, because init never sets updated
     * itself. For example, customer "c1" with isLive true and the default fileName gives the
     * remotePath "c1/live/TelroLin.zip".
     */
    public void init(Context context, String customerId, String projectName, boolean isLive, String comment, long size) {
        this.projectName = projectName;
        this.customerName = customerId;
        this.targetSDKVersion = "";
        this.isLive = isLive;
        this.mapComment = comment;
        this.size = size;
        this.creationDate = parseTime(updated);
        this.remotePath = customerId + "/" + (isLive ? MAPS_CONFIG_LIVE : MAPS_CONFIG_TEST) + "/" + fileName;
        this.availableRemoteMaps = customerId + "/" + (isLive ? MAPS_CONFIG_LIVE : MAPS_CONFIG_TEST)
                + "/" + MAPS_CONFIG_FILENAME;
    }

    /**
     * sourcePath is set even if reading fails. Only a missing map.json or an encoding error
     * returns false; a JSON parse error propagates to the caller.
     */
    public boolean initWithPackageInfo(String mapPackage) {
        sourcePath = mapPackage;
        try {
            File mapJSON = new File(mapPackage, DEFAULT_MAP_CONFIG_FILENAME);
            JsonReader reader = new JsonReader(new InputStreamReader(new FileInputStream(mapJSON), "UTF-8"));
            Gson gson = new Gson();
            CurrentTelroLin telroLinInfo = gson.fromJson(reader, CurrentTelroLin.class);
            projectName = telroLinInfo.project_name;
            targetSDKVersion = telroLinInfo.target_sdk_version;
            customerName = telroLinInfo.customer_name;
            isLive = MAPS_CONFIG_LIVE.equals(telroLinInfo.instance);
            mapComment = telroLinInfo.current_map_comment;
            size = telroLinInfo.current_map_size;
            updated = telroLinInfo.current_map_updated;
            creationDate = parseTime(updated);
            fileName = telroLinInfo.current_map_file;
            // Joins the parts with File.separator, so on Android "c1", live and file "m.zip"
            // become "c1/live/m.zip", the same shape that init builds with "/".
            remotePath = customerName + File.separator + (isLive ? MAPS_CONFIG_LIVE : MAPS_CONFIG_TEST)
                    + File.separator + fileName;
            availableRemoteMaps = customerName + File.separator + (isLive ? MAPS_CONFIG_LIVE : MAPS_CONFIG_TEST)
                    + File.separator + MAPS_CONFIG_FILENAME;

        } catch (UnsupportedEncodingException | FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Copies the unpacked package from sourcePath into getInstalledPath and appends this record to
     * the stored installed list. It returns true once the path checks pass, even if the copy only
     * logged errors.
     */
    public boolean installMap(Context context) {
        if (isInstalled(context) && isExist(context)) {
            ld("Map was already installed: " + getInstalledPath(context));
            return true;
        }
        if (sourcePath == null) {
            le("Map failed to install: SourcePath is null ");
            return false;
        }
        File folder = new File(sourcePath);
        if (!folder.exists() || folder.listFiles() == null) {
            le("Map failed to install: Failed to list files in " + sourcePath);
            return false;
        }
        String installedPath = getInstalledPath(context);
        File installedDir = new File(installedPath);
        // The customer and project names come from package data, so a name such as ".." could
        // resolve the install path outside the maps root; such paths are refused before any folder
        // is created.
        if (!isInsideFolder(new File(getMapsRootFolder(context)), installedDir)) {
            le("Map failed to install: Invalid install path " + installedPath);
            return false;
        }
        if (installedDir.exists() || installedDir.mkdirs()) {
            try {
                if (false)
                    throw new IOException("");
                Log.d(TAG, "installMap: files from " + folder + " to " + installedDir);
                copyDirectoryToDirectory(folder, installedDir);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The stored list is read, extended by this record and written back whole, so concurrent
        // installs can overwrite each other's entries.
        List<TelroLin> installedMaps = getInstalledMaps(context);
        installedMaps.add(this);
        saveInstalledMaps(context, installedMaps);
        return true;
    }

    public boolean isExist(Context context) {
        return existsMapConfig(context);
    }

    /**
     * Canonical paths resolve ".." segments and links before the comparison. The trailing
     * separator stops a sibling such as F/lanbeMexOther from matching the prefix F/lanbeMex, and a
     * target equal to the base is also rejected.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean isInstalled(Context context) {
        return false;
    }

    /**
     * Requires the fields that identify and locate a package; a record built by init whose updated
     * is empty fails here because its creationDate is 0.
     */
    public boolean isValid(Context context) {
        if (TextUtils.isEmpty(projectName)) return false;
        if (TextUtils.isEmpty(customerName)) return false;
        if (creationDate == 0) return false;
        if (TextUtils.isEmpty(fileName)) return false;
        return true;
    }

    @Override
    public String toString() {
        // Used in log lines and failure messages; it prints the instance segment after "test:" and
        // the raw updated string.
        return fileName + " " +
                "comment:" + mapComment + " " + customerName + " pj:" + projectName + " test:" +
                (isLive ? MAPS_CONFIG_LIVE : MAPS_CONFIG_TEST) + " time:" + updated;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(customerName);
        dest.writeString(projectName);
        dest.writeString(targetSDKVersion);
        dest.writeString(remotePath);
        dest.writeString(availableRemoteMaps);
        dest.writeLong(creationDate);
        dest.writeByte((byte) (isLive ? 1 : 0));
        dest.writeString(mapComment);
        dest.writeString(fileName);
        dest.writeString(updated);
    }

    /**
     * In the install flows, onStart comes before the download and then either onFinish or onFailed
     * follows; the threaded variant delivers them on the caller's looper or the main looper.
     */
    public interface MapInstallDelegate {
        void onStart(TelroLin telroLin);

        void onFinish(TelroLin telroLin);

        void onFailed(String error);
    }

    /**
     * newMap is the record that MapDownloader returned, and available is true when it is not equal
     * to the stored latest record.
     */
    public interface MapUpdateDelegate {
        void onResult(boolean available, TelroLin newMap);
    }

    /**
     * Mirrors the keys of a package's map.json; initWithPackageInfo copies these values field by
     * field, and getTelroLin builds a record from them through init.
     */
    public class CurrentTelroLin {
        @SerializedName("project_name")
        public String project_name;
        @SerializedName("target_sdk_version")
        public String target_sdk_version;
        @SerializedName("customer_name")
        public String customer_name;
        @SerializedName("instance")
        public String instance;
        @SerializedName("current_map_comment")
        public String current_map_comment;
        @SerializedName("current_map_size")
        public long current_map_size;
        @SerializedName("current_map_updated")
        public String current_map_updated;
        @SerializedName("current_map_file")
        public String current_map_file;

        public TelroLin getTelroLin(Context context) {
            TelroLin map = new TelroLin(context);
            map.init(context, customer_name, project_name, MAPS_CONFIG_LIVE.equals(instance), current_map_comment, current_map_size);
            return map;
        }
    }

    /**
     * A project entry whose name and last_updated come from JSON, while customerName, lastUpdate
     * and isLive have no explicit JSON names and print in toString.
     */
    public class TelroLinProject {
        @SerializedName("name")
        public String projectName;

        public String customerName;
        public long lastUpdate;
        public boolean isLive;
        @SerializedName("last_updated")
        public String last_update;

        @Override
        public String toString() {
            return customerName + " " + projectName + " "
                    + (isLive ? "live" : "testing") + " " + lastUpdate;
        }
    }
}
