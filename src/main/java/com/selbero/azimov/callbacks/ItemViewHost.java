package com.selbero.azimov.callbacks;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * The check host
 */
public interface ItemViewHost {

    /**
     * Set enabled state
     *
     * @param enabled true to enable
     */
    void setEnabled(boolean enabled);

    /**
     * Get the title string
     *
     * @return the title
     */
    String getTitle();

    /**
     * Check the state of the checkhost
     *
     * @param context the context
     * @return true if is enabled
     */
    boolean isAvailable(Context context);

    /**
     * Get the color
     *
     * @return the color
     */
    int getTextColor();

    /**
     * When clicked
     *
     * @param activity the activity
     *                 context
     * @return the click listener. Return null for nothing.
     */
    View.OnClickListener createClickListener(final FragmentActivity activity);

    /**
     * Get the icon
     *
     * @return the icon to shows
     */
    Drawable getIcon();

    /**
     * Get the label for checked state
     *
     * @param context the context
     * @return the label text
     */
    String getLabel(Context context);

    /**
     * Set the text of the check host
     *
     * @param color the color
     */
    void setTextColor(int color);

    /**
     * Get the margin size
     *
     * @return the margin size
     */
    int getMargin();

    /**
     * Get the height
     *
     * @return the height
     */
    int getHeight();

    /**
     * Get the width of the host
     *
     * @return return the width
     */
    int getWidth();

    /**
     * Set background res
     *
     * @param buttonStateRes return the cell
     */
    void setBackgroundRes(int buttonStateRes);

    /**
     * Set the icon res
     *
     * @param iconRes the icon res
     */
    void setIconRes(int iconRes);

    /**
     * Set the subtitle
     *
     * @param message the subtitle
     */
    void setSubtitle(String message);

    /**
     * Rather or not this color option is clickable
     *
     * @return true to show as clickable
     */
    boolean isClickable();

    void setHeight(int height);

    /**
     * Sets how many grid columns the tile spans.
     */
    void setColumnSpan(int columnSpan);

    /**
     * @return how many grid columns the tile spans
     */
    int getSpanSize();

    /**
     * @return whether the tile is laid out as a wide tile
     */
    boolean isWide();

    void setTitleColor(int color);

    /**
     * Sets the url of the tile's thumbnail.
     */
    void setThumbnail(String url);

    /**
     * Sets whether the tile opens only for a logged in attendee.
     */
    void setNeedsLogin(boolean needsLogin);
}
