/*
 * Filter rows are bound straight from the cursor. The adapter keeps its own set of chosen serials,
 * which starts as a copy of the set given to the constructor. Clicks go to the listener, which
 * reads the row's Integer tag and passes it back to select, toggling that serial in the set.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.selbero.azimov.ResourceIds;

import java.util.HashSet;
import java.util.Set;

/**
 * The top filter rows of the schedule filter screen (top level categories: serial, name), each
 * with a checkmark selected when the top filter is chosen. A row's tag is the top filter's serial
 * (an Integer); a click goes to the listener, which calls {@link #select(Integer)}.
 */
public class CategoryFilterAdapter extends CursorAdapter {

    private final View.OnClickListener clickListener;
    /**
     * Filled by addAll, so toggling here never changes the set the caller passed in.
     */
    private final Set<Long> selected = new HashSet<>();

    /**
     * @param selected the top filters chosen when the screen opens
     */
    public CategoryFilterAdapter(Context context, View.OnClickListener clickListener, Set<Long> selected) {
        // Starts with no cursor and no flags; the cursor must be swapped in before any rows show.
        super(context, null, 0);
        this.clickListener = clickListener;
        if (selected != null) {
            this.selected.addAll(selected);
        }
    }

    /**
     * Chooses the top filter, or drops it when it was chosen.
     */
    public void select(Integer topFilter) {
        // The Integer is unboxed and widened to long so it matches the Long entries, so topFilter
        // must not be null.
        long id = topFilter;
        // remove returns false when the serial was absent, so one call toggles it: if 5 is chosen
        // it is dropped, otherwise it is added. The rows are not refreshed here; checkmarks change
        // only when the list binds again.
        if (!selected.remove(id)) {
            selected.add(id);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = EventFilterAdapter.newCheckableRow(context, parent);
        // Top filter rows never open a sublevel, so only the checkmark is shown.
        view.findViewById(ResourceIds.arrow).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        long serial = cursor.getLong(cursor.getColumnIndexOrThrow("serial"));
        ((TextView) view.findViewById(ResourceIds.title)).setText(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        EventFilterAdapter.showSelected(view.findViewById(ResourceIds.checkmark), selected.contains(serial));
        // The tag is boxed as an Integer, the type that select takes.
        view.setTag((int) serial);
        view.setOnClickListener(clickListener);
    }
}
