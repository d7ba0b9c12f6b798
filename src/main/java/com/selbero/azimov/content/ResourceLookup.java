/*
 * Turns resource names from configuration or theme data into ids through Resources.getIdentifier,
 * then reads typed values for those ids. Each typed getter looks up the id under its resource type
 * and returns null, or the given default for booleans, when the id is 0. Colour and drawable loads
 * also turn a NotFoundException into null. The small view and StatFs helpers ignore a null view
 * and use the long StatFs getters. Several methods are plain aliases of others, so callers may use
 * either name.
 */
package com.selbero.azimov.content;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.Controller;

/**
 * Finds the app's resources by name ("string", "drawable", "integer", ... and the entry name), for
 * values that configuration and theme data name instead of giving an id. A name that no resource
 * carries gives id 0 and a null value.
 */
public final class ResourceLookup {

    private ResourceLookup() {
    }

    /**
     * @return the id of the resource of this type and name in the app's package, or 0
     */
    public static int getResourceId(String type, String name) {
        // Uses the application context, so it resolves names in the app's own package whatever
        // screen calls it.
        return getResourceId(Controller.getAppContext(), type, name);
    }

    public static int getResourceId(Context context, String type, String name) {
        // Null or empty names return 0 without a lookup.
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        // getIdentifier returns 0 when no resource of that name and type exists in the package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getIdentifier(String type, String name) {
        return getResourceId(type, name);
    }

    public static String getString(String name) {
        Context context = Controller.getAppContext();
        int id = getResourceId(context, "string", name);
        // A missing string gives null rather than throwing, so callers must check the result.
        return id == 0 ? null : context.getString(id);
    }

    public static Integer getInteger(String name) {
        Context context = Controller.getAppContext();
        int id = getResourceId(context, "integer", name);
        // Boxed Integer, so a missing resource can be told apart from a stored 0.
        return id == 0 ? null : context.getResources().getInteger(id);
    }

    public static Float getFloat(String name) {
        Context context = Controller.getAppContext();
        int id = getResourceId(context, "dimen", name);
        if (id == 0) {
            return null;
        }
        // A dimen item of format float (an opacity) is a plain number; a dimension gives its number in
        // its own unit (dp, sp), as the theme's values and ThemeResources' defaults are.
        TypedValue value = new TypedValue();
        context.getResources().getValue(id, value, true);
        // For example, a dimen written as 0.5 in float format gives 0.5, and one written as 16dp
        // gives 16, not a pixel count.
        return value.type == TypedValue.TYPE_FLOAT ? value.getFloat() : TypedValue.complexToFloat(value.data);
    }

    public static boolean getBoolean(String name, boolean def) {
        Context context = Controller.getAppContext();
        int id = getResourceId(context, "bool", name);
        // When no bool of that name exists, the caller's default is returned.
        return id == 0 ? def : context.getResources().getBoolean(id);
    }

    public static Integer getColorByName(Context context, String name) {
        int id = getResourceId(context, "color", name);
        return id == 0 ? null : getColorById(context, id);
    }

    public static Integer getColorById(Context context, int resourceId) {
        // The id can be valid yet still fail, for example a color id that no resource carries in
        // the current configuration; that case gives null.
        try {
            return ContextCompat.getColor(context, resourceId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * @return the drawable resource of this name, or null
     */
    public static Drawable getDrawable(Context context, String name) {
        int id = getResourceId(context, "drawable", name);
        return id == 0 ? null : loadDrawable(context, id);
    }

    /**
     * Same as getDrawable.
     */
    public static Drawable resolveDrawable(Context context, String name) {
        return getDrawable(context, name);
    }

    /**
     * Same as getDrawable by name; the overload below loads by id.
     */
    public static Drawable loadDrawable(Context context, String name) {
        return getDrawable(context, name);
    }

    public static Drawable loadDrawable(Context context, int resourceId) {
        try {
            return ContextCompat.getDrawable(context, resourceId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * Sets the view's background; null removes it.
     */
    public static void setBackground(View view, Drawable background) {
        // A null view is ignored, so callers can pass an optional view without checking it.
        if (view != null) {
            view.setBackground(background);
        }
    }

    public static void applyBackground(View view, Drawable background) {
        setBackground(view, background);
    }

    public static void setImageDrawable(ImageView view, Drawable drawable) {
        if (view != null) {
            view.setImageDrawable(drawable);
        }
    }

    /**
     * The long getters keep block counts and sizes of large volumes from overflowing int.
     */
    public static long getBlockSize(StatFs stat) {
        return stat.getBlockSizeLong();
    }

    public static long getAvailableBlocks(StatFs stat) {
        return stat.getAvailableBlocksLong();
    }
}
