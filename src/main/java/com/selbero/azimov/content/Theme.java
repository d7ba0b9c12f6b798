/*
 * Gives the app's images by name as Image objects, one shared Theme for the whole app. The
 * drawable is looked up only when getDrawable is called, so an Image can be made before its
 * picture is available.
 */
package com.selbero.azimov.content;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * The app's theme: its images by name, from the remote assets or the app's resources.
 */
public class Theme {

    /**
     * One instance shared by every caller; an Image keeps nothing but its name.
     */
    public static final Theme instance = new Theme();

    /**
     * @return the theme's image of the name
     */
    public Image getImage(String name) {
        return new Image(name);
    }

    /**
     * An image of the theme, looked up when its drawable is asked for.
     */
    public static class Image {

        private final String name;

        Image(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * @return the image's drawable, an empty one when the theme has no image of the name
         */
        public Drawable getDrawable() {
            // Looks the name up again on every call, so the result follows whatever ThemeResources
            // holds at that moment.
            Drawable drawable = ThemeResources.getDrawableByName(name, true);
            // A transparent drawable in place of null, so callers can set the result on a view
            // without a null check.
            return drawable != null ? drawable : new ColorDrawable(Color.TRANSPARENT);
        }
    }
}
