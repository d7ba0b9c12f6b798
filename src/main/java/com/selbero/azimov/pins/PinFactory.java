/*
 * Static helpers for user pin markers. createSnippet encodes id and icon into a marker snippet,
 * and getPinIcons reads the configured icon list. createMarkerOptions combines a snippet with a
 * position and title into draggable MarkerOptions. The marker's icon comes from a drawable
 * resource looked up by name.
 */
package com.selbero.azimov.pins;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.content.ResourceLookup;

/**
 * Makes the markers of the user's own pins. A pin marker's snippet carries the pin id and icon
 * (see {@link #createSnippet}), which is how a tapped marker is known to be a user pin.
 */
public final class PinFactory {

    /** The snippet prefix of a user pin marker */
    public static final String USER_PIN_PREFIX = "userpin:";

    private PinFactory() {
    }

    /**
     * @return the snippet of a user pin: the prefix, the pin id, ':' and the icon name (empty for
     * none)
     */
    public static String createSnippet(long id, String icon) {
        // For example, id 42 with icon "flag" gives "userpin:42:flag", and a null icon gives
        // "userpin:42:".
        return USER_PIN_PREFIX + id + ":" + (icon == null ? "" : icon);
    }

    /**
     * @return the drawable names of the pin icons the app is configured with, none when unset
     */
    public static String[] getPinIcons(Activity activity) {
        final String icons = Settings2.getStringOrNull("CONFIG_map_pin_icons");
        if (TextUtils.isEmpty(icons)) {
            // An empty array rather than null, so callers can iterate without checking.
            return new String[0];
        }
        // Commas with any surrounding whitespace separate names, so "a , b,c" yields a, b and c. A
        // trailing comma adds no empty last entry, because split drops trailing empty strings.
        return icons.split("\\s*,\\s*");
    }

    /**
     * @return the options of a draggable user pin marker; a pin whose icon cannot be resolved keeps
     * the default marker icon
     */
    public static MarkerOptions createMarkerOptions(Activity activity, LatLng coord, String icon, String name, long id) {
        final MarkerOptions options = new MarkerOptions()
                .position(coord)
                .title(name)
                .snippet(createSnippet(id, icon))
                .draggable(true);
        if (!TextUtils.isEmpty(icon)) {
            final int resource = ResourceLookup.getResourceId("drawable", icon);
            // A resource id of 0 is treated as not found, so the default marker icon is kept.
            if (resource != 0) {
                options.icon(BitmapDescriptorFactory.fromResource(resource));
            }
        }
        return options;
    }
}
