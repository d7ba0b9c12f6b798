/*
 * Supplies the shared row plumbing for cursor adapters. The framework calls newView to inflate a
 * row and attach an EventViewHolder, then bindView to fill that row for the cursor's current
 * position. Subclasses override the protected hooks (getLayoutRes, getTitleColumn,
 * getEmptyDrawable, isEditMode) and reuse the view helpers, which ignore null views. The flag
 * fields are only stored here for subclasses to read, except loading, whose setter also refreshes
 * the list. A row's item id goes in the view's plain tag and its holder under a keyed tag, so
 * neither overwrites the other.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.ColorRes;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.view.EventViewHolder;

/**
 * The base of the cursor backed row adapters. newView inflates the row layout of the cursor
 * (getLayoutId) and keeps a view holder on the row under tag_view_holder_id; bindView puts the
 * title column into the row's title view, tags the row with its item id and sets the click
 * listener. The helpers below hide a view when it has nothing to show.
 */
public abstract class BaseCursorAdapter extends CursorAdapter {

    protected final Context context;
    protected FragmentActivity activity;
    protected View.OnClickListener clickListener;

    private boolean loading;
    private boolean sectionsEnabled = true;

    /** Whether the rows are shown on a details page rather than in a list. */
    protected boolean detailsMode;
    /** Whether the list shows its header. */
    protected boolean headerEnabled = true;
    /** Whether the header shows when there are no rows. */
    protected boolean showEmptyHeader = true;
    /** Whether dividers are drawn between the rows. */
    protected boolean showDivider = true;
    /** The configured text style of the header, null for the default. */
    protected String headerStyle;

    public BaseCursorAdapter(Context context, Cursor cursor, View.OnClickListener clickListener) {
        // With flags 0 the adapter neither requeries nor watches the cursor for content changes,
        // so new data reaches it only through setCursor or reset.
        super(context, cursor, 0);
        this.context = context;
        this.clickListener = clickListener;
        // activity stays null when the context is not a FragmentActivity, for example an
        // application context, so any code using it has to allow for null.
        if (context instanceof FragmentActivity) {
            this.activity = (FragmentActivity) context;
        }
    }

    /**
     * Prepares the adapter before its first cursor arrives; nothing by default.
     */
    public void initialize() {
    }

    /**
     * Drops the cursor, closing it.
     */
    public void reset() {
        // After this call the adapter has no cursor and shows no rows.
        changeCursor(null);
    }

    /**
     * Replaces the cursor, closing the old one.
     */
    public void setCursor(Cursor cursor) {
        changeCursor(cursor);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        // The rows are redrawn so a subclass can show or hide its loading state. The other setters
        // do not notify, so they take effect on the next redraw.
        notifyDataSetChanged();
    }

    public boolean isSectionsEnabled() {
        return sectionsEnabled;
    }

    public void setSectionsEnabled(boolean sectionsEnabled) {
        this.sectionsEnabled = sectionsEnabled;
    }

    public void setDetailsMode(boolean detailsMode) {
        this.detailsMode = detailsMode;
    }

    public boolean isHeaderEnabled() {
        return headerEnabled;
    }

    public void setHeaderEnabled(boolean headerEnabled) {
        this.headerEnabled = headerEnabled;
    }

    public boolean isShowEmptyHeader() {
        return showEmptyHeader;
    }

    public void setShowEmptyHeader(boolean showEmptyHeader) {
        this.showEmptyHeader = showEmptyHeader;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public void setHeaderStyle(String headerStyle) {
        this.headerStyle = headerStyle;
    }

    /**
     * Always false here, and subclasses override it to put rows into editing.
     */
    protected boolean isEditMode() {
        return false;
    }

    /**
     * The layout of the row of the cursor's current position.
     */
    protected int getLayoutRes(Cursor cursor) {
        return LayoutIds.row_2lines;
    }

    /**
     * newView calls this method rather than getLayoutRes, so overriding either one changes the
     * layout that gets inflated.
     */
    protected int getLayoutId(Cursor cursor) {
        return getLayoutRes(cursor);
    }

    /**
     * The column shown in the title view: the "name" column, else the second column.
     */
    protected int getTitleColumn(Cursor cursor) {
        int column = cursor.getColumnIndex("name");
        // With columns [_id, title] and no "name" column the result is min(1, 1) = 1. A one-column
        // cursor gives min(1, 0) = 0, and a cursor with no columns gives -1, which bindView skips.
        return column >= 0 ? column : Math.min(1, cursor.getColumnCount() - 1);
    }

    /**
     * The background of a row that is not highlighted.
     */
    protected Drawable getEmptyDrawable(Context context) {
        // The drawable is looked up again on every call, and nothing is cached.
        return ThemeResources.getDrawable(context, DrawableRes.row_bg_selector);
    }

    /**
     * The item id a row stands for, read from its tag; -1 when it has none.
     */
    protected long getItemIdFromView(View view) {
        Object tag = view.getTag();
        if (tag instanceof Long) {
            // setItemTag stores a Long, and an Integer tag is accepted as well. The holder sits
            // under a keyed tag, so it never shows up here.
            return (Long) tag;
        } else if (tag instanceof Integer) {
            return (Integer) tag;
        }
        // -1 also covers rows that were never tagged, for example rows bound from a cursor without
        // an _id column.
        return -1;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false, so the parent supplies only the layout params and the list view
        // adds the row itself.
        View view = LayoutInflater.from(context).inflate(getLayoutId(cursor), parent, false);
        // The holder is created once per inflated row and stays on it when the row is recycled
        // into later bindView calls.
        view.setTag(ResourceIds.tag_view_holder_id, new EventViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        View titleView = view.findViewById(ResourceIds.title);
        int titleColumn = getTitleColumn(cursor);
        // instanceof is false for null, so a layout with no title view leaves the title unset.
        if (titleView instanceof TextView && titleColumn >= 0) {
            ((TextView) titleView).setText(cursor.getString(titleColumn));
        }
        int idColumn = cursor.getColumnIndex("_id");
        // Without an _id column the plain tag is left as it was, keeping whatever an earlier bind
        // put there.
        if (idColumn >= 0) {
            setItemTag(view, cursor.getLong(idColumn));
        }
        // Every row gets the same listener, and that listener can tell rows apart by reading the
        // tag through getItemIdFromView.
        setClickListener(view, clickListener);
    }

    protected EventViewHolder getViewHolder(View view) {
        // This returns null for a view that newView did not create.
        return (EventViewHolder) view.getTag(ResourceIds.tag_view_holder_id);
    }

    /**
     * The view whose background marks the row: its content layout, else the row itself.
     */
    protected View getBackgroundView(View view) {
        View content = view.findViewById(ResourceIds.content_layout);
        // A row layout with a content_layout child marks that child, and any other layout marks
        // the whole row.
        return content != null ? content : view;
    }

    protected void setItemTag(View view, long itemId) {
        view.setTag(itemId);
    }

    protected void setClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
        // A null listener also makes the row non-clickable, so it no longer reacts to taps.
        view.setClickable(listener != null);
    }

    protected void setRowBackground(View view, Drawable background) {
        if (view != null) {
            // A null view is ignored, so a subclass can pass a view that findViewById did not
            // find.
            ResourceLookup.applyBackground(view, background);
        }
    }

    protected void setVisible(View view, boolean visible) {
        if (view != null) {
            // GONE is used rather than INVISIBLE, so a hidden view takes up no space in the row.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the text, or hides the view when there is none.
     */
    protected void setText(TextView view, String text) {
        if (view == null) {
            return;
        }
        // The text is set even when it is empty, so a recycled row does not keep the previous
        // row's text. Null and empty text both hide the view.
        view.setText(text);
        setVisible(view, !TextUtils.isEmpty(text));
    }

    /**
     * Shows the text in the given colour (null keeps the view's own) with the icon at its start.
     */
    protected void setTextWithIcon(TextView view, String text, Integer color, Drawable icon) {
        if (view == null) {
            return;
        }
        view.setText(text);
        if (color != null) {
            view.setTextColor(color);
        }
        // The icon goes in the left slot at its intrinsic size, and the other three slots are
        // cleared. A null icon removes the one set by an earlier bind.
        view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    /**
     * Shows the icon, else the drawable named by the url; hides the view when neither loads.
     */
    protected void setIcon(String url, ImageView view, Drawable icon) {
        if (view == null) {
            return;
        }
        Drawable drawable = icon;
        // The url is resolved only when no icon is passed. For example, with a null icon and a url
        // set, ResourceLookup loads the drawable, and if that also yields null the view is hidden.
        if (drawable == null && !TextUtils.isEmpty(url)) {
            drawable = ResourceLookup.loadDrawable(context, url);
        }
        view.setImageDrawable(drawable);
        setVisible(view, drawable != null);
    }

    /**
     * Gives the text the colour of the row titles.
     */
    protected void applyTextStyle(TextView view, Context context) {
        if (view != null) {
            // The colour is resolved against the context passed in, which can differ from the
            // adapter's own context field.
            view.setTextColor(ContextCompat.getColor(context, ColorRes.row_title_textColor));
        }
    }
}
