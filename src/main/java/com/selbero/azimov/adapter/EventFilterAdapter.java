/*
 * Category rows for the filter screen, bound from the cursor. Leaf categories show a checkmark,
 * and categories with children show an arrow instead. The selection set is shared with the caller
 * and read at every bind, so the caller's changes appear once the rows bind again. newCheckableRow
 * and showSelected are package helpers that CategoryFilterAdapter also uses, so both screens build
 * and mark rows the same way.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.content.ThemeResources;

import java.util.Set;

/**
 * The category rows of the schedule filter screen (rows of {@code CategoryItem.createLoader} with
 * serial, name and child_count). A category without subcategories shows a checkmark, selected when
 * it is among the selected ones; one with subcategories shows an arrow to open them. Each row's tag
 * is the category's serial (a Long); a click goes to the listener.
 */
public class EventFilterAdapter extends CursorAdapter {

    private final String type;
    private final View.OnClickListener clickListener;
    /**
     * Held by reference, not copied, unlike CategoryFilterAdapter's own set.
     */
    private final Set<Long> selected;

    /**
     * @param type     the type of the listed objects' categories ("event")
     * @param selected the selected categories, read as the rows are bound
     */
    public EventFilterAdapter(Context context, String type, View.OnClickListener clickListener, Set<Long> selected) {
        // Starts with no cursor and no flags; the cursor must be swapped in later.
        super(context, null, 0);
        this.type = type;
        this.clickListener = clickListener;
        this.selected = selected;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Each row is built from the checkable layout; bindView then chooses the checkmark or the
        // arrow.
        return newCheckableRow(context, parent);
    }

    /**
     * @return a filter row with a checkmark, without favorite and thumbnail
     */
    static View newCheckableRow(Context context, ViewGroup parent) {
        // Inflates without attaching, so the list can add the row itself.
        View view = LayoutInflater.from(context).inflate(LayoutIds.row_1or2lines_checkable, parent, false);
        ((ImageView) view.findViewById(ResourceIds.checkmark))
                .setImageDrawable(ThemeResources.getDrawable(context, DrawableRes.btn_checkmark));
        // Filter rows never show a favourite or a thumbnail.
        view.findViewById(ResourceIds.favorite).setVisibility(View.GONE);
        view.findViewById(ResourceIds.thumbnail).setVisibility(View.GONE);
        return view;
    }

    /**
     * Shows and tells whether the filter of the row is selected.
     */
    static void showSelected(View checkmark, boolean isSelected) {
        // The selected state drives the checkmark drawable's look, and the content description
        // tells screen readers the same state.
        checkmark.setSelected(isSelected);
        checkmark.setContentDescription(checkmark.getContext().getString(isSelected
                ? StringResourceIds.filters_is_selected : StringResourceIds.filters_is_not_selected));
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        long serial = cursor.getLong(cursor.getColumnIndexOrThrow("serial"));
        // The column must exist; getColumnIndexOrThrow fails on a cursor without it.
        int childCount = cursor.getInt(cursor.getColumnIndexOrThrow("child_count"));
        ((TextView) view.findViewById(ResourceIds.title)).setText(cursor.getString(cursor.getColumnIndexOrThrow("name")));

        View checkmark = view.findViewById(ResourceIds.checkmark);
        View arrow = view.findViewById(ResourceIds.arrow);
        // A category with zero children is a leaf and can be checked; any other count opens a
        // sublevel.
        boolean leaf = childCount == 0;
        checkmark.setVisibility(leaf ? View.VISIBLE : View.GONE);
        arrow.setVisibility(leaf ? View.GONE : View.VISIBLE);
        // A null set leaves every row unselected.
        showSelected(checkmark, selected != null && selected.contains(serial));

        // Boxed as a Long, while CategoryFilterAdapter tags its rows with an Integer.
        view.setTag(serial);
        view.setOnClickListener(clickListener);
    }

}
