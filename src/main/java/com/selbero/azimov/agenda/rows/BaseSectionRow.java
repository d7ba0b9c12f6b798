/*
 * Builds the header at the top of a details section. createContentView records the parent, then
 * getView either reuses a given view or asks createHeader to inflate one, and createHeader fills
 * in the item's name and decides whether a picture slot exists. thumbView is the state the picture
 * methods share: loadThumb, reset and setPicture all act on it and do nothing while it is null,
 * which is the case before the first build and for the title-only style. The style comes from the
 * section's header_style option unless a row gives its own.
 */
package com.selbero.azimov.agenda.rows;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.model.RowItem;
import com.selbero.azimov.util.ImageLoader;

/**
 * Header row of a details screen: the item's picture and name on top of the sections.
 * Subclasses change the header through {@link #getView(RowItem, View, int)} or
 * {@link #createHeader(RowItem, View, int)}.
 */
public class BaseSectionRow extends DetailsSection {

    // the picture of the header (null when the header shows the title only)
    protected ImageView thumbView;

    // the parent the header is built in
    private View parentView;

    public BaseSectionRow(Cursor cursor, FragmentHolder host, DataObject data) {
        super(cursor, host, data);
    }

    /**
     * @return the header style, one of {@link RowItem#PICTURE}, {@link RowItem#TITLE}, {@link RowItem#CENTERED}
     */
    protected int getHeaderStyle() {
        // An unset header_style gives PICTURE.
        return styleOptions.optInt("header_style", RowItem.PICTURE);
    }

    /**
     * @return the index of the header layout for the row (its style when none is given)
     */
    protected int getHeaderIndex(RowItem row) {
        // A row's own style wins. createContentView passes no row, so the first build always uses
        // the section's header_style option.
        return row != null ? row.getStyle() : getHeaderStyle();
    }

    /**
     * Builds the header view: picture and name of the item.
     */
    protected View createHeader(RowItem row, View holder, int index) {
        // Before createContentView has run, parentView is null, and the section's own context is
        // used for inflating.
        Context ctx = holder != null ? holder.getContext() : getContext();
        // The layout is found by its name at run time, not through a generated id.
        int layout = ctx.getResources().getIdentifier("details_header_row", "layout", ctx.getPackageName());
        // Inflated without a parent, so the caller decides where the header is attached.
        View group = View.inflate(ctx, layout, null);

        TextView title = group.findViewById(ResourceIds.header_name);
        // When the layout lacks the name view or the item is not loaded, the name stays as the
        // layout has it.
        if (title != null && item != null) {
            title.setText(item.name());
        }

        // For the title-only style the picture area is hidden and thumbView is cleared, so every
        // picture method does nothing. Any other style, CENTERED included, keeps the picture.
        if (index == RowItem.TITLE) {
            thumbView = null;
            group.findViewById(ResourceIds.detail_picture_bg).setVisibility(View.GONE);
        } else {
            thumbView = group.findViewById(ResourceIds.thumb);
        }
        // Not forced: a freshly inflated view has no drawable yet, so the picture loads here once.
        loadThumb(false);
        return group;
    }

    /**
     * Returns the header view, built when there is none to reuse.
     */
    protected View getView(RowItem row, View convertView, int gravity) {
        // A recycled view is returned as it is, without setting its name or picture again.
        if (convertView != null) {
            return convertView;
        }
        return createHeader(row, parentView, getHeaderIndex(row));
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        // Must be stored before getView runs, because createHeader takes its context from this
        // parent.
        parentView = parent;
        int gravity = getHeaderStyle() == RowItem.CENTERED ? Gravity.CENTER_HORIZONTAL : Gravity.START;
        return getView(null, null, gravity);
    }

    /**
     * @return whether a divider is drawn below the header
     */
    protected boolean hasDivider() {
        return true;
    }

    /**
     * Loads the item's picture into the header.
     *
     * @param force load again even when the picture is already shown
     */
    protected void loadThumb(boolean force) {
        if (thumbView == null || item == null) {
            return;
        }
        // Without force, a picture already on screen, from an earlier load or from setPicture, is
        // kept.
        if (!force && thumbView.getDrawable() != null) {
            return;
        }
        String url = item.getPictureUrl();
        // An item without a picture address leaves whatever the view already shows.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.ImageRequest.create(thumbView, url).load();
        }
    }

    /**
     * Clears the picture shown in the header.
     */
    public void reset() {
        if (thumbView != null) {
            thumbView.setImageDrawable(null);
        }
    }

    /**
     * Shows the given picture in the header.
     */
    public void setPicture(Bitmap bitmap) {
        if (thumbView != null) {
            thumbView.setImageBitmap(bitmap);
        }
    }
}
