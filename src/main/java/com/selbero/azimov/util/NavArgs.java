/*
 * Stores a Nav in a fragment argument Bundle as a Uri under one key and reads it back, so writers
 * and readers agree on the key and the form; the several put methods all delegate to writeTo.
 */
package com.selbero.azimov.util;

import android.net.Uri;
import android.os.Bundle;

import com.selbero.azimov.agenda.Nav;

/**
 * A screen's route in its fragment arguments: the Nav as a Uri under "navigation", the form
 * the fragments read back (BaseFragment.getNavigationRequest).
 */
public final class NavArgs {

    public static final String KEY = "navigation";

    private NavArgs() {
    }

    /**
     * Writes the route into the arguments; a null route writes nothing.
     */
    public static void writeTo(Nav nav, Bundle args) {
        if (nav != null && args != null) {
            // Stored in its Uri form, which is Parcelable; fromBundle rebuilds the Nav from it.
            args.putParcelable(KEY, nav.toAndroidUri());
        }
    }

    public static void writeToBundle(Nav nav, Bundle args) {
        writeTo(nav, args);
    }

    public static void save(Nav nav, Bundle args) {
        writeTo(nav, args);
    }

    public static void put(Nav nav, Bundle args) {
        writeTo(nav, args);
    }

    public static void putArgs(Nav nav, Bundle args) {
        writeTo(nav, args);
    }

    /**
     * @return the route in the arguments, or null when they hold none
     */
    public static Nav fromBundle(Bundle args) {
        if (args == null) {
            return null;
        }
        // A bundle without this entry gives null, not an empty Nav.
        Uri uri = args.getParcelable(KEY);
        return uri != null ? new Nav(uri) : null;
    }
}
