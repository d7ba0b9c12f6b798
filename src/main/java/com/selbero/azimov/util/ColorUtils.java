package com.selbero.azimov.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.DrawableRes;

/**
 * Colours, placeholder icons and small view helpers shared by the screens.
 */
public final class ColorUtils {

    /**
     * The kinds of thing a placeholder icon stands for.
     */
    public enum IconType {
        ATTENDEE, EVENT, VENUE, INDEX, GENERIC
    }

    private ColorUtils() {
    }

    /**
     * @return the drawable resource of the placeholder for the kind of thing
     */
    public static int getPlaceholderResource(IconType type) {
        if (type == null) {
            return DrawableRes.details_placeholder_generic;
        }
        switch (type) {
            case ATTENDEE:
                return DrawableRes.placeholder_generic_attendee;
            case EVENT:
                return DrawableRes.details_placeholder_generic_event;
            default:
                return DrawableRes.details_placeholder_generic;
        }
    }

    /**
     * @return the placeholder shown for the kind of thing while it has no picture of its own
     */
    public static Drawable getPlaceholder(Context context, IconType type) {
        return ContextCompat.getDrawable(context, getPlaceholderResource(type));
    }

    public static Drawable getPlaceholderDrawable(Context context, IconType type) {
        return getPlaceholder(context, type);
    }

    public static Drawable getIcon(Context context, IconType type) {
        return getPlaceholder(context, type);
    }

    public static Drawable getIconDrawable(Context context, IconType type) {
        return getPlaceholder(context, type);
    }

    /**
     * @return the colour the text names (#RRGGBB, #AARRGGBB or a colour name), or null when it
     * names none
     */
    public static Integer parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        String text = color.trim();
        if (!text.startsWith("#") && text.matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}")) {
            text = "#" + text;
        }
        try {
            return Color.parseColor(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static int toVisibility(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }

    /**
     * Tints the drawable with the colour, in place.
     */
    public static void tintDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static void tint(Drawable drawable, int color) {
        tintDrawable(drawable, color);
    }

    /**
     * Shows the text, or hides the view when there is none.
     */
    public static void setText(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        view.setText(text);
        view.setVisibility(toVisibility(!TextUtils.isEmpty(text)));
    }

    public static void setTextOrHide(CharSequence text, TextView view) {
        setText(view, text);
    }

    /**
     * @return the view a snackbar for the view goes into: the nearest coordinator layout above it,
     * else the activity's content, else its root; null for no view
     */
    public static View findContainer(View view) {
        if (view == null) {
            return null;
        }
        View current = view;
        View content = null;
        while (current != null) {
            if (current instanceof CoordinatorLayout) {
                return current;
            }
            if (content == null && current.getId() == android.R.id.content) {
                content = current;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return content != null ? content : view.getRootView();
    }
}
