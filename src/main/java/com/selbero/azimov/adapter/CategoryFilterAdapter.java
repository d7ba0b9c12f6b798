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

import java.util.HashSet;
import java.util.Set;

/**
 * The top filter rows of the schedule filter screen (top level categories: serial, name), each
 * with a checkmark selected when the top filter is chosen. A row's tag is the top filter's serial
 * (an Integer); a click goes to the listener, which calls {@link #select(Integer)}.
 */
public class CategoryFilterAdapter extends CursorAdapter {

    private final View.OnClickListener clickListener;
    private final Set<Long> selected = new HashSet<>();

    /**
     * @param selected the top filters chosen when the screen opens
     */
    public CategoryFilterAdapter(Context context, View.OnClickListener clickListener, Set<Long> selected) {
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
        long id = topFilter;
        if (!selected.remove(id)) {
            selected.add(id);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.row_1or2lines_checkable, parent, false);
        ((ImageView) view.findViewById(ResourceIds.checkmark))
                .setImageDrawable(ThemeResources.getDrawable(context, DrawableRes.btn_checkmark));
        view.findViewById(ResourceIds.arrow).setVisibility(View.GONE);
        view.findViewById(ResourceIds.favorite).setVisibility(View.GONE);
        view.findViewById(ResourceIds.thumbnail).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        long serial = cursor.getLong(cursor.getColumnIndexOrThrow("serial"));
        ((TextView) view.findViewById(ResourceIds.title)).setText(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        View checkmark = view.findViewById(ResourceIds.checkmark);
        boolean isSelected = selected.contains(serial);
        checkmark.setSelected(isSelected);
        checkmark.setContentDescription(context.getString(isSelected
                ? StringResourceIds.filters_is_selected : StringResourceIds.filters_is_not_selected));
        view.setTag((int) serial);
        view.setOnClickListener(clickListener);
    }
}
