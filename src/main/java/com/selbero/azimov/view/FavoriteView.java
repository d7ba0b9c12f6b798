/*
 * Builds its three children in code in a fixed order (separator, times text, icon) and fills them
 * on bind from the FavoriteHost that the product's favorite factory makes for the item. The host
 * supplies the icon, the selected and enabled states, the description and the click listener; the
 * times text depends only on the item and the showTimes flag, and both bind and setShowTimes
 * refresh it.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.callbacks.Dated;
import com.selbero.azimov.callbacks.FavoriteHost;
import com.selbero.azimov.content.DataObject;

import app.info.ProductBase;

/**
 * The favorite button of an item: a colored separator, the item's times (when asked for and the
 * item has them) and the favorite icon. The product's favorite factory gives the item's favorite,
 * which gives the icon for its state and the click that changes it.
 */
public class FavoriteView extends LinearLayout {

    private View separator;
    private TextView times;
    private ImageView icon;

    private DataObject item;
    private FavoriteHost favorite;
    private String trackingTag;
    private boolean showTimes;

    public FavoriteView(Context context) {
        super(context);
        init();
    }

    public FavoriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FavoriteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        separator = new View(getContext());
        addView(separator, new LayoutParams(dp(3), LayoutParams.MATCH_PARENT));
        times = new TextView(getContext());
        times.setGravity(Gravity.CENTER);
        times.setVisibility(GONE);
        addView(times, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        icon = new ImageView(getContext());
        int padding = dp(8);
        icon.setPadding(padding, padding, padding, padding);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void bind(DataObject item, String trackingTag, Context context) {
        bind(item, trackingTag, context, true);
    }

    /**
     * Shows the favorite of the item; in an activity a click changes it.
     *
     * @param trackingTag the name the click is tracked under; may be empty
     * @param animated    whether the icon fades when the state changes
     */
    public void bind(DataObject item, String trackingTag, Context context, boolean animated) {
        this.item = item;
        this.trackingTag = trackingTag;
        // A null item skips the factory; both a null item and a null from the factory end in the
        // empty state below.
        this.favorite = item == null ? null : ProductBase.getInstance().getFavoriteFactory().createFavorite(item);
        if (favorite == null) {
            // Without a favorite the icon is cleared and clicks are turned off, but the times are
            // still refreshed, since they come from the item alone.
            icon.setImageDrawable(null);
            setOnClickListener(null);
            setClickable(false);
            showTimes();
            return;
        }
        if (animated) {
            // Alpha drops to 0 before the new drawable is set, so the icon fades in from
            // transparent.
            icon.setAlpha(0f);
            icon.animate().alpha(1f).start();
        }
        icon.setImageDrawable(favorite.getIcon());
        // Selected and enabled are set on the whole bar, following the favorite's current state.
        setSelected(favorite.isFavorite());
        setEnabled(favorite.isEnabled());
        setContentDescription(favorite.getName());
        // A click listener is attached only when the context is a FragmentActivity, the type
        // createClickListener takes.
        if (context instanceof FragmentActivity) {
            setOnClickListener(favorite.createClickListener((FragmentActivity) context, this));
        } else {
            // Setting a null listener leaves the view clickable, so clickability is switched off
            // explicitly.
            setOnClickListener(null);
            setClickable(false);
        }
        showTimes();
    }

    /**
     * @return the favorite shown, or null before bind or for an item without one
     */
    public FavoriteHost getFavorite() {
        return favorite;
    }

    public String getTrackingTag() {
        return trackingTag;
    }

    /**
     * Shows the item's start and end times beside the icon; only items that have times show them.
     */
    public void setShowTimes(boolean showTimes) {
        this.showTimes = showTimes;
        showTimes();
    }

    public void setSeparatorColor(int color) {
        separator.setBackgroundColor(color);
    }

    public void setSeparatorVisible(boolean visible) {
        separator.setVisibility(visible ? VISIBLE : GONE);
    }

    private void showTimes() {
        if (showTimes && item instanceof Dated) {
            Dated dated = (Dated) item;
            String end = dated.getEndText();
            // With start 10:00 and end 11:00 the text is two lines, 10:00 then 11:00; a null or
            // empty end shows the start alone.
            times.setText(end == null || end.isEmpty() ? dated.getStartText() : dated.getStartText() + "\n" + end);
            times.setVisibility(VISIBLE);
        } else {
            times.setVisibility(GONE);
        }
    }

    private int dp(int value) {
        // Converts density-independent pixels to pixels, rounded to the nearest whole pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
