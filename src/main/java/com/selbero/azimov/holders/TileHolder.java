/*
 * Binds one ItemViewHost into a recycled grid cell. The constructor finds the icon, title and
 * badge views once. bind() fills them and applies an optional fixed height. It then enables the
 * cell and sets its click listener only when the item is both available and clickable. release()
 * drops the listener and drawable so a recycled holder holds nothing of the previous tile.
 */
package com.selbero.azimov.holders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.R;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.callbacks.ItemViewHost;

/**
 * A tile of the profile's grid: the tile's icon, its title in the tile's colour and, when the tile
 * has one, its label as a badge. A click runs what the tile gives for it; a tile that is not
 * available or not clickable is shown disabled.
 */
public class TileHolder extends RecyclerView.ViewHolder {

    public static final int LAYOUT_ID = R.layout.holder_tile;

    protected final FragmentActivity activity;
    protected final ImageView icon;
    protected final TextView title;
    protected final TextView badge;

    public TileHolder(FragmentActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        this.icon = itemView.findViewById(ResourceIds.my_profile_tile_icon);
        this.title = itemView.findViewById(ResourceIds.my_profile_tile_title);
        this.badge = itemView.findViewById(ResourceIds.my_profile_tile_badge);
    }

    /**
     * Show the tile.
     */
    public void bind(ItemViewHost item) {
        final Context context = itemView.getContext();

        title.setText(item.getTitle());
        title.setTextColor(item.getTextColor());

        final Drawable drawable = item.getIcon();
        icon.setImageDrawable(drawable);
        // A null icon hides the image view, so the title is not offset by an empty slot.
        icon.setVisibility(drawable != null ? View.VISIBLE : View.GONE);

        final String label = item.getLabel(context);
        badge.setText(label);
        // A null or empty label hides the badge entirely.
        badge.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);

        // the tile's height in pixels; 0 keeps the layout's
        if (item.getHeight() > 0) {
            final ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // When the view has no layout params yet, the height is skipped rather than new params
            // being created.
            if (params != null) {
                params.height = item.getHeight();
                itemView.setLayoutParams(params);
            }
        }

        // Both checks must pass; for example, an available tile whose isClickable() is false is
        // still disabled and gets no listener.
        final boolean enabled = item.isAvailable(context) && item.isClickable();
        itemView.setEnabled(enabled);
        // Passing null clears any listener left from a tile this recycled holder showed before, so
        // a disabled tile never runs another tile's action.
        itemView.setOnClickListener(enabled ? item.createClickListener(activity) : null);
        // The title doubles as the accessibility description, so screen readers announce the tile
        // by its title.
        itemView.setContentDescription(item.getTitle());
    }

    /**
     * Let go of what the tile held, before the holder shows another tile.
     */
    public void release() {
        // Clearing the listener and drawable drops this holder's references to the old tile's
        // click handler and icon; bind() sets both again.
        itemView.setOnClickListener(null);
        icon.setImageDrawable(null);
    }
}
