package com.selbero.azimov.agenda.rows;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selbero.azimov.Controller;
import com.selbero.azimov.adapter.BaseCursorAdapter;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.content.DataObject;

import androidx.loader.content.Loader;

/**
 * List section
 *
 */
public abstract class ListSection2 extends DetailsSection {

    private LinearLayout container;
    protected BaseCursorAdapter adapter;

    /**
     * Default constructor
     *
     * @param extras       Extra fields
     * @param activity     The supporting fragment
     * @param selectedItem The selected item
     */
    public ListSection2(Cursor extras, FragmentHolder activity, DataObject selectedItem) {
        super(extras, activity, selectedItem);
    }

    @Override
    public SectionVisibility getVisibility() {
        // The section stays hidden until createContentView has created the adapter.
        SectionVisibility visible = SectionVisibility.HIDDEN;
        if (adapter != null) {
            // A footer keeps the section visible even when the list is empty.
            visible = adapter.getCount() > 0 || getFooterView() != null ? SectionVisibility.VISIBLE : visible;
        }

        return visible;
    }

    /**
     * Create adapter to wrap content in the selection
     *
     * @return {@link BaseCursorAdapter}
     */
    protected abstract BaseCursorAdapter createAdapter();

    /**
     * Create views
     */
    protected void rebuildViews() {
        // Every row is rebuilt with no recycled view, so the cost grows with the number of rows.
        container.removeAllViews();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View rowView = adapter.getView(i, null, container);
            container.addView(rowView);
        }
    }

    /**
     * Refresh views
     */
    protected void refreshViews() {

        if (container != null) {
            rebuildViews();
            // The parent header is told to recompute its visibility once the rows change, and this
            // happens only after the views exist.
            listener.onChildVisibilityChanged(this);
        }

        notifyListener();
    }

    /**
     * @return True if the container content is animated
     */
    @Override
    protected boolean isAnimated() {
        return true;
    }

    @Override
    protected View createContentView(ViewGroup parent) {

        // Falls back to the application context if the activity reference is gone.
        Context ctx = activityRef.get();
        if (ctx == null) {
            ctx = Controller.getAppContext();
        }

        // the parent for the list
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        container = new LinearLayout(ctx);
        container.setLayoutParams(lp);
        container.setOrientation(LinearLayout.VERTICAL);

        // create adapter
        adapter = createAdapter();

        // reload items
        rebuildViews();

        // load cursor for more extensive info
        startLoader();

        return container;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The cursor is swapped in before visibility is applied, because getVisibility reads the
        // adapter's count.
        super.onLoadFinished(loader, data);

        if (adapter != null) {
            // change cursor
            adapter.changeCursor(data);

            // refresh visibility
            applyVisibility();

            // reload content
            refreshViews();
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            // The old cursor is released when the loader resets.
            adapter.changeCursor(null);
        }
    }

    /**
     * @return The footer view or null if none
     */
    protected View getFooterView() {
        // Subclasses return a view here to force the section visible when the list is empty.
        return null;
    }

}
