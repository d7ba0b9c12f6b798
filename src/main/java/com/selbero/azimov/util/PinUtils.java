/*
 * Handles user-placed map pins and map keys. savePin writes a pin through a short-lived
 * PersistentStorage, showPinOptions sends the pin as plain text through the system share chooser,
 * and isImageMap decides from a key's file extension whether a map is a single image.
 */
package com.selbero.azimov.util;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.selbero.azimov.content.PersistentStorage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * The user's own map pins: saving them on the device, sharing them, and telling image maps from
 * tiled ones.
 */
public final class PinUtils {

    private static final String TAG = "PinUtils";

    /**
     * Compared against the lower-cased path, so entries must stay lower case.
     */
    private static final String[] IMAGE_EXTENSIONS = {".png", ".jpg", ".jpeg", ".gif", ".webp"};

    private PinUtils() {
    }

    /**
     * Saves a pin on the device.
     *
     * @return the pin's row id
     */
    public static long savePin(Activity activity, String name, LatLng coord, String icon) {
        // Opened and closed within the call; finally closes the store even when addPin throws.
        final PersistentStorage store = new PersistentStorage();
        store.open(activity);
        try {
            // Coordinates are stored as decimal text, e.g. 52.52 becomes "52.52".
            return store.addPin(name, String.valueOf(coord.latitude), String.valueOf(coord.longitude), icon);
        } finally {
            store.close();
        }
    }

    public static void logPinTapped(Activity activity, long id) {
        Logger.log(TAG, "pin tapped: " + id);
    }

    /**
     * Offers to share the pin, as "lat_lon_label" (the form a shared pin is opened from).
     */
    public static void showPinOptions(Activity activity, String label, LatLng position, String icon) {
        if (activity == null || position == null) {
            return;
        }
        String encoded;
        try {
            encoded = URLEncoder.encode(label == null ? "" : label, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encoded = "";
        }
        final Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // E.g. latitude 52.5, longitude 13.4 and label "My pin" give "52.5_13.4_My+pin", since
        // URLEncoder turns the space into a plus.
        share.putExtra(Intent.EXTRA_TEXT, position.latitude + "_" + position.longitude + "_" + encoded);
        activity.startActivity(Intent.createChooser(share, label));
    }

    /**
     * @return whether the map key names a plain image, shown in the image view and not as map tiles
     */
    public static boolean isImageMap(String key) {
        if (key == null) {
            return false;
        }
        // Query and fragment are cut off before the extension test, e.g. "Hall.PNG?v=2" becomes
        // "hall.png" and matches; an empty key matches nothing.
        final String path = key.split("[?#]")[0].toLowerCase(Locale.US);
        for (String extension : IMAGE_EXTENSIONS) {
            if (path.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
