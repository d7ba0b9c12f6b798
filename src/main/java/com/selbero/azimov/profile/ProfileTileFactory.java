package com.selbero.azimov.profile;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.callbacks.ItemViewHost;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.content.tiles.BarcodeTile;
import com.selbero.azimov.content.tiles.InboxTile;
import com.selbero.azimov.content.tiles.NotesTile;
import com.selbero.azimov.content.tiles.RolesTile;
import com.selbero.azimov.content.tiles.SettingsTile;
import com.selbero.azimov.content.tiles.WebsiteTile;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.Logger;
import app.config.AppConfig;
import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse tiles from config
 */
public class ProfileTileFactory implements TileProvider {

    public static enum TileType {
        NOTES,
        INBOX,
        SETTINGS,
        WEBSITE,
        BARCODE_VIEWER,
        QR_VIEWER,
        BARCODE_CODE_39,
        ROLES
    }

    /**
     * Builds tiles from the configured JSON array. A missing or empty definition, or any malformed
     * entry, falls back to the default tiles. An array whose entries are all filtered out returns
     * an empty list, not the defaults.
     */
    @Override
    public List<ItemViewHost> loadTiles() {
        List<ItemViewHost> tiles = null;
        final String jsonDefinition = AppConfig.getMyProfileTile();
        if (!TextUtils.isEmpty(jsonDefinition)) {
            tiles = new ArrayList<>();
            try {
                JSONArray elements = new JSONArray(jsonDefinition);
                for (int i = 0; i < elements.length(); i++) {
                    JSONObject object = elements.getJSONObject(i);
                    ItemViewHost tile = parseTile(object);
                    // Unknown types and WEBSITE entries without a URL come back null from
                    // parseTile. Both those and tiles not available in this context are dropped.
                    if (tile != null && tile.isAvailable(Controller.getAppContext())) {
                        tiles.add(tile);
                    }
                }
            } catch (JSONException e) {
                Logger.error("ProfileTileFactory", "getMyProfileTiles", e);
                // A single bad element discards every tile parsed so far, so a partially valid
                // config never shows.
                tiles = null;
            }
        }

        if (tiles == null) {
            tiles = defaultTiles();
        }

        return tiles;
    }

    /**
     * @return the default tiles
     */
    protected List<ItemViewHost> defaultTiles() {

        // default column span
        final int tileDefaultColumnSpan = ThemeResources.getIntegerOrDefault("my_profile_tile_default_tile_col_span", 1);

        // default height
        final int tileDefaultHeight = ThemeResources.getIntegerOrDefault("my_profile_tile_default_tile_height", 130);

        // context
        final Context context = Controller.getApplication();

        // tiles
        List<ItemViewHost> views = new ArrayList<>();

        // add notes
        views.add(new NotesTile(context.getString(StringResourceIds.attendee_my_profile_notes)));

        // add inbox
        views.add(new InboxTile(context.getString(StringResourceIds.attendee_my_profile_inbox)));

        // should the settings be shown
        boolean showProfileSettings = AppConfig.isMyProfileShowSettings();
        final boolean isSettingsInTopBar = AppConfig.isMyProfileShowSettingsInTopBar();
        // Settings get a tile only when enabled and not already placed in the top bar, so they
        // never appear twice.
        if (showProfileSettings && !isSettingsInTopBar) {
            views.add(new SettingsTile(context.getString(StringResourceIds.attendee_my_profile_settings)));
        }

        // validated tiles
        List<ItemViewHost> validatedTiles = new ArrayList<>();
        for (ItemViewHost item : views) {
            final boolean isValid = item.isAvailable(context);
            if (isValid) {
                validatedTiles.add(item);
            }

            // Height and span are set on every tile, including ones that were filtered out. Only
            // the available ones are returned.
            item.setHeight(tileDefaultHeight);
            item.setColumnSpan(tileDefaultColumnSpan);
        }

        return validatedTiles;
    }

    /**
     * Parse the given object into a tile
     *
     * @param jsonObject to be parse
     * @return the tile view
     * @throws JSONException
     */
    protected ItemViewHost parseTile(JSONObject jsonObject) throws JSONException {
        // default column span
        final int tileDefaultColumnSpan = ThemeResources.getIntegerOrDefault("my_profile_tile_default_tile_col_span", 1);

        // default height
        final int tileDefaultHeight = ThemeResources.getIntegerOrDefault("my_profile_tile_default_tile_height", 130);

        // the title
        final String title = jsonObject.optString("title");

        // parse the type
        final String typeAsString = jsonObject.optString("type");
        // optString never returns null, so the null check always passes. An empty or unknown type
        // leaves tileType null, and the URL-based guess below then applies.
        TileType tileType = null;
        if (typeAsString != null) {
            try {
                tileType = TileType.valueOf(typeAsString.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                // intentional empty
            }

        }

        // get the URL - if any
        String url = jsonObject.optString("link_url");
        // "link_url" takes precedence over "url". The second key is read only when the first is
        // empty.
        if (TextUtils.isEmpty(url)) {
            url = jsonObject.optString("url");
        }

        // try to guess the type
        if (tileType == null && url != null) {
            // Explicit "/inbox" maps to the Inbox tile
            if (url.equals("/inbox")) {
                tileType = TileType.INBOX;

                // Map "/notes" to the Notes tile
            } else if (url.equals("/notes")) {
                tileType = TileType.NOTES;

                // Map "/qr_viewer" to the QR Viewer tile
            } else if (url.equals("/qr_viewer")) {
                tileType = TileType.QR_VIEWER;

                // Map anything else starting with "/barcode_viewer" to a Barcode Viewer tile
            } else if (url.startsWith("/barcode_viewer")) {
                tileType = TileType.BARCODE_VIEWER;

                // Map "/settings" to the Settings tile
            } else if (url.equals("/settings")) {
                tileType = TileType.SETTINGS;

                // Everything else gets mapped to a Website if it has a target url
            } else {
                // Any other URL, including an empty one, is treated as a website. The WEBSITE case
                // below rejects the empty one.
                tileType = TileType.WEBSITE;
            }
        }

        // check type found
        if (tileType == null) {
            Logger.warn("ProfileTileFactory", "Invalid profile tile type: " + typeAsString);
            return null;
        }

        // create the tile
        ItemViewHost tile = null;
        switch (tileType) {
            case NOTES:
                tile = new NotesTile(title);
                break;

            case INBOX:
                tile = new InboxTile(title);
                break;

            case SETTINGS:
                tile = new SettingsTile(title);
                break;

            case QR_VIEWER:
                // QR tiles ignore the configured URL and always use a square 512x512 viewer. The
                // CODE_39 case below uses 512x256, since that format is a wide linear code.
                tile = createBarcodeTile(title, "/barcode_viewer?barcode_format="
                        + BarcodeFormat.QR_CODE
                        + "&width=512&height=512");
                break;

            case BARCODE_CODE_39:
                tile = createBarcodeTile(title, "/barcode_viewer?barcode_format="
                        + BarcodeFormat.CODE_39
                        + "&width=512&height=256");
                break;

            case BARCODE_VIEWER:
                tile = createBarcodeTile(title, url);
                break;

            case WEBSITE:

                // check valid
                if (TextUtils.isEmpty(url)) {
                    return null;
                }

                tile = new WebsiteTile(title, url);
                break;

            case ROLES:
                tile = new RolesTile(title);
                break;
        }

        // get the title color
        String titleColorAsString = jsonObject.optString("titleColor");
        if (!TextUtils.isEmpty(titleColorAsString)) {
            // set the title color
            Integer titleColor = ColorUtils.parseColor(titleColorAsString);
            if (titleColor != null) {
                tile.setTitleColor(titleColor);
            }
        }

        // add thumb
        String thumbnail = jsonObject.optString("thumb-android");
        if (!TextUtils.isEmpty(thumbnail)) {
            tile.setThumbnail(thumbnail);
        }

        // parse the need login flag
        boolean needsLogin = false;
        try {
            // Accepts both true/false and 1/0. For example, "needs_login": 1 throws on getBoolean
            // and then yields true through optInt. Any other value means no login is needed.
            needsLogin = jsonObject.getBoolean("needs_login");
        } catch (JSONException e) {
            needsLogin = jsonObject.optInt("needs_login", 0) == 1;
        }

        tile.setNeedsLogin(needsLogin);

        // set the height
        int height = jsonObject.optInt("height", tileDefaultHeight);
        tile.setHeight(height);

        // column span
        int columnSpan = jsonObject.optInt("column_span", tileDefaultColumnSpan);
        tile.setColumnSpan(columnSpan);

        return tile;
    }

    /**
     * Creates a default barcode tile.
     *
     * @param title the title
     * @param url   the url to use
     * @return the barcode tile
     */
    protected BarcodeTile createBarcodeTile(String title, String url) {
        return new BarcodeTile(title, url);
    }

}
