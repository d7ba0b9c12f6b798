/*
 * Fetches a customer's map catalog over HTTP with OkHttp, parses it with Gson, and downloads,
 * unzips and installs a chosen map package. fetchAvailableMaps builds the catalog URL from the
 * base URL, customer name and live/testing flag. It writes the response to a file in the map cache
 * directory, parses that file through MapList, and replaces _availableMaps, which getAvailableMaps
 * then reads. The static install path downloads a package into the map files directory, unzips it
 * into the map's sourcePath, builds a fresh entry from the unzipped package and records it as the
 * latest map. getProjectsForCustomer follows a similar cache-file route through ProjectList, and
 * every network call here uses the blocking execute, so it holds the calling thread until the
 * response arrives.
 */
package com.prisaza.dm.android.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okio.BufferedSink;
import okio.Okio;

public class MapDownloader {
    /**
     * Log tag shared by ld and le.
     */
    public static final String TAG = "sdk::MapDownloader";
    /**
     * Replaced wholesale by each successful fetchAvailableMaps; a failed fetch leaves the previous
     * contents in place.
     */
    public List<TelroLin> _availableMaps;
    public String _baseUrl;
    public String _customerName;
    public boolean _isLive;
    public Context context;
    /**
     * Keyed by the base URL, a separator and the map's remote path, which is the key
     * isMapDownloading looks up.
     */
    public Map<String, TelroLin> _downloadingMaps;
    public static final String MAPS_CONFIG_FILENAME = "maps.json";
    public static final String MAPS_PROJECT_LIST_FILENAME = "customer_projects.json";

    public MapDownloader(Context context, String customerName, boolean isLive) {
        // Delegates with the fixed update-server base URL.
        this(context, "https://update.mapserver.example/map/v2/", customerName, isLive);
    }

    public MapDownloader(Context context, String baseUrl, String customerName, boolean isLive) {
        this._availableMaps = new ArrayList<TelroLin>();
        this._downloadingMaps = new HashMap<>();
        this._baseUrl = baseUrl;
        this._customerName = customerName;
        this._isLive = isLive;
        this.context = context;
    }

    private List<TelroLin> checkForUpdates() {
        List<TelroLin> items = new ArrayList<TelroLin>();
        List<TelroLin> installedMaps = fetchAvailableMaps();
        List<TelroLin> maps = fetchAvailableMaps();
        for (TelroLin m : installedMaps) {
            for (TelroLin n : maps) {
                if (m.creationDate > n.creationDate) {
                    items.add(m);
                }
            }
        }
        return items;
    }

    public List<TelroLin> fetchAvailableMaps() {
        String url = _baseUrl + "/" + _customerName + "/" + (_isLive ? "live" : "testing") + "/" + MAPS_CONFIG_FILENAME;
        Gson gson = new Gson();
        InputStream inputStream = null;
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            // Any non-2xx response becomes an IOException, which the catch below turns into a null
            // result.
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                inputStream = response.body().byteStream();
            } else {
                throw new IOException("Unexpected code " + response);
            }
            // The body is written to a cache file and parsed from there; the file is deleted only
            // after a successful parse, so a parse failure leaves it in the cache.
            File configFile = new File(TelroLin.getMapCachePath(context), MAPS_CONFIG_FILENAME);
            saveInputToFile(inputStream, configFile);
            MapList mapList = gson.fromJson(new JsonReader(new InputStreamReader(new FileInputStream(configFile), "UTF-8")), MapList.class);
            // getLanbeMex fills each version with catalog-level customer, project and instance
            // data before it is listed.
            List<TelroLin> maps = new ArrayList<>(mapList.getLanbeMex(context));
            configFile.delete();
            // Clearing happens only after parsing succeeded, so callers of getAvailableMaps keep
            // the old list when a fetch fails.
            _availableMaps.clear();
            _availableMaps.addAll(maps);
            return maps;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // saveInputToFile already closes the stream itself; this close covers failures between
            // opening the body and handing it over, such as resolving the cache path.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // failures on close are ignored
                }
            }
        }
    }

    /**
     * Invalid maps report false without a lookup; otherwise the result is true only when the entry
     * stored under the map's full remote URL equals this map.
     */
    private boolean isMapDownloading(TelroLin map) {
        if (!map.isValid(context)) {
            return false;
        }
        String filename = _baseUrl + File.separator + map.getRemotePath();
        TelroLin downloadingMap = _downloadingMaps.get(filename);
        return map.equals(downloadingMap);
    }

    /**
     * Copies in 4096-byte chunks until read returns -1, overwriting any existing file; output is
     * flushed and closed even if a write fails, and the input is closed in every case, so the
     * caller hands over ownership of the stream.
     */
    public static void saveInputToFile(InputStream inputStream, File outputFile) throws IOException {
        try {
            OutputStream output = new FileOutputStream(outputFile);
            try {
                byte[] data = new byte[4096];
                int count;
                while ((count = inputStream.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                output.flush();
            } finally {
                output.close();
            }
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String download(Context context, String url) throws IOException {
        // The local name is the URL's last path segment, e.g. ".../pkg/m1.zip" becomes <map files
        // dir>/m1.zip, so a later download with the same name overwrites it.
        String outputFilename = TelroLin.getMapFilesPath(context) + File.separator + Uri.parse(url).getLastPathSegment();
        File outputFile = new File(outputFilename);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
            BufferedSink sink = Okio.buffer(Okio.sink(outputFile));
            sink.writeAll(response.body().source());
            sink.close();
        } else {
            throw new IOException("Unexpected code " + response);
        }
        return outputFile.getAbsolutePath();
    }

    /**
     * Same request as download, but the body goes into the cache directory through
     * saveInputToFile; getProjectsForCustomer depends on the saved name being the URL's last
     * segment.
     */
    public static void saveUrlToFile(Context context, String url) throws IOException {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
            InputStream inputStream = response.body().byteStream();
            String filename = Uri.parse(url).getLastPathSegment();
            saveInputToFile(inputStream, new File(TelroLin.getMapCachePath(context), filename));
        } else {
            throw new IOException("Unexpected code " + response);
        }
    }

    public static boolean downloadAndInstallMap(Context context, TelroLin map) throws IOException {
        return downloadAndInstallMap(context, "https://update.mapserver.example/map/v2/", map);
    }

    /**
     * Returns false only when no usable map exists; unzip and install failures are logged and
     * thrown as IOException instead.
     */
    public static boolean downloadAndInstallMap(Context context, String url, TelroLin map) throws IOException {
        // An invalid map resets the latest-map record and falls back to the entry bundled in
        // assets, which may be null.
        if (!map.isValid(context)) {
            TelroLin.resetLatestTelroLin(context);
            map = TelroLin.getAssetsTelroLin(context);
        }
        if (map == null) {
            return false;
        }
        String remotePath = url + File.separator + map.getRemotePath();
        String localPackage = download(context, remotePath);
        // Unzips into map.sourcePath, which getLanbeMex sets to the map cache directory for
        // catalog entries.
        Decompress decompress = new Decompress(context, localPackage, map.sourcePath);
        if (!decompress.unzip()) {
            le("Error loading map: Can't unzip mapPackage " + localPackage + " into" + map.sourcePath);
            throw new IOException("Error loading map: Can't unzip mapPackage " + localPackage + " into" + map.sourcePath);
        } else {
            ld("Unzipped file " + localPackage);
        }
        // The installed entry is read back from the unzipped package rather than reusing the
        // catalog entry, so the latest-map record reflects what was actually unpacked.
        TelroLin downloadedMap = new TelroLin(context);
        downloadedMap.initWithPackageInfo(map.sourcePath);
        if (!downloadedMap.installMap(context)) {
            le("Installation failed for map " + remotePath);
            throw new IOException("Installation failed for map " + remotePath);
        }
        TelroLin.setLatestTelroLin(context, downloadedMap);
        ld("Downloaded and installed map " + remotePath);
        return true;
    }

    /**
     * A null or empty project name returns the _availableMaps list itself, so later fetches and
     * caller changes show through; otherwise a new list with exact projectName matches is built.
     */
    public List<TelroLin> getAvailableMaps(String projectName) {
        if (!TextUtils.isEmpty(projectName)) {
            List<TelroLin> filteredMaps = new ArrayList<>();
            for (TelroLin m : _availableMaps) {
                if (projectName.equals(m.projectName)) {
                    filteredMaps.add(m);
                }
            }
            return filteredMaps;
        } else {
            return _availableMaps;
        }
    }

    /**
     * Returns the first fetched entry with the same customer and project and a later creationDate;
     * since && binds tighter than ||, an empty projectName on the given entry matches the first
     * fetched entry outright. A failed fetch or no match returns the argument unchanged.
     */
    public TelroLin checkForUpdate(TelroLin telroLin) {
        List<TelroLin> maps = fetchAvailableMaps();
        if (maps != null) {
            for (TelroLin m : maps) {
                if (m.customerName.equals(telroLin.customerName)
                        && m.projectName.equals(telroLin.projectName)
                        && m.creationDate > telroLin.creationDate
                        || TextUtils.isEmpty(telroLin.projectName)) {
                    return m;
                }
            }
        }
        return telroLin;
    }

    /**
     * Downloads the customer's project list into the cache, then parses it; an IOException is
     * printed and yields an empty list.
     */
    public static List<TelroLin.TelroLinProject> getProjectsForCustomer(Context context, String customerName) {
        List<TelroLin.TelroLinProject> projects = new ArrayList<>();
        String url = "https://update.mapserver.example/map/v2/" + File.separator + customerName + File.separator + MAPS_PROJECT_LIST_FILENAME;
        try {
            saveUrlToFile(context, url);
            File file;
            file = new File(TelroLin.getMapCachePath(context), "customer_projects.json");
            Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            JsonReader jsonReader = new JsonReader(reader);
            Gson gson = new Gson();
            ProjectList projectList = gson.fromJson(jsonReader, ProjectList.class);
            projects.addAll(projectList.getProjects(customerName));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return projects;
    }


    /**
     * Debug-level log under TAG.
     */
    public static void ld(String message) {
        Log.d(TAG, message);
    }

    /**
     * Error-level log under TAG.
     */
    public static void le(String message) {
        Log.e(TAG, message);
    }

    /**
     * Gson target for the catalog JSON; the annotations map the JSON keys onto these fields.
     */
    public class MapList {
        @SerializedName("customer_name")
        public String customer_name;
        @SerializedName("instance")
        public String instance;
        @SerializedName("maps")
        public ArrayList<RemoteMap> maps;

        /**
         * One project in the catalog, carrying its map versions.
         */
        public class RemoteMap {
            @SerializedName("project_name")
            public String project_name;
            @SerializedName("current_map_file")
            public String current_map;
            @SerializedName("current_map_updated")
            public String current_map_updated;
            @SerializedName("current_map_comment")
            public String current_map_comment;
            @SerializedName("versions")
            public ArrayList<TelroLin> versions;
        }

        /**
         * Flattens the versions of every project into one list, in catalog order. Each version is
         * initialised with the catalog's customer_name and its project's name, and its live flag
         * is true only when instance is exactly "live", so "testing" or a missing value gives
         * false. sourcePath is then set to the cache directory, which downloadAndInstallMap uses
         * as the unzip target.
         */
        public List<TelroLin> getLanbeMex(Context context) {
            String downloadDir = TelroLin.getMapCachePath(context);
            ArrayList<TelroLin> list = new ArrayList<TelroLin>();
            for (RemoteMap map : this.maps) {
                for (TelroLin version : map.versions) {
                    version.init(context, this.customer_name, map.project_name, "live".equals(this.instance), version.mapComment, version.size);
                    version.sourcePath = downloadDir;
                    list.add(version);
                }
            }
            return list;
        }
    }

    /**
     * Gson target for the project-list JSON, holding live and testing projects separately.
     */
    public class ProjectList {
        @SerializedName("customer_name")
        public String remoteCustomerName;
        @SerializedName("projects_live")
        public ArrayList<TelroLin.TelroLinProject> projects_live;
        @SerializedName("projects_testing")
        public ArrayList<TelroLin.TelroLinProject> projects_testing;


        /**
         * Returns live projects first, then testing ones, mutating the parsed items in place. A
         * non-empty remote customer name wins over the argument. An item is kept only with a
         * non-empty project name, a non-empty customer name and a positive lastUpdate.
         */
        public List<TelroLin.TelroLinProject> getProjects(String customerName) {
            ArrayList<TelroLin.TelroLinProject> telroLinProjects = new ArrayList<>();
            // Locale.US keeps parsing independent of the device locale; with no zone set, the
            // timestamp is read in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            for (TelroLin.TelroLinProject item : projects_live) {
                item.isLive = true;
                item.customerName = TextUtils.isEmpty(remoteCustomerName) ? customerName : remoteCustomerName;
                try {
                    item.lastUpdate = sdf.parse(item.last_update).getTime();
                } catch (ParseException e) {
                    // Zero marks an unparseable timestamp and makes the item fail the
                    // positive-lastUpdate check below.
                    item.lastUpdate = 0;
                }
                if (!TextUtils.isEmpty(item.projectName) && !TextUtils.isEmpty(item.customerName) && item.lastUpdate > 0) {
                    telroLinProjects.add(item);
                }
            }
            // Testing projects pass the same steps as live ones, except that isLive is false.
            for (TelroLin.TelroLinProject item : projects_testing) {
                item.isLive = false;
                item.customerName = TextUtils.isEmpty(remoteCustomerName) ? customerName : remoteCustomerName;
                try {
                    item.lastUpdate = sdf.parse(item.last_update).getTime();
                } catch (ParseException e) {
                    item.lastUpdate = 0;
                }
                if (!TextUtils.isEmpty(item.projectName) && !TextUtils.isEmpty(item.customerName) && item.lastUpdate > 0) {
                    telroLinProjects.add(item);
                }
            }
            return telroLinProjects;
        }
    }
}
