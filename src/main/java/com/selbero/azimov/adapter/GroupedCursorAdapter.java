/*
 * List item rows that put a section header on each row starting a new group. bindView looks at the
 * row before by moving the cursor back and then returning to the current row. On row 0 the fixed
 * header title can stand in when no group header applies.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selbero.azimov.ResourceIds;

/**
 * List items grouped by a header column: a row whose group differs from the row before it shows
 * the group in its section header. With auto header, the first row shows the header title above
 * the groups even when the cursor has no header column.
 */
public class GroupedCursorAdapter extends ListItemAdapter {

    /**
     * Null turns grouping off.
     */
    private String headerColumn;
    private boolean autoHeader;
    private String headerTitle;

    public GroupedCursorAdapter(Context context) {
        super(context);
    }

    public void setHeaderColumn(String headerColumn) {
        this.headerColumn = headerColumn;
    }

    public void setAutoHeader(boolean autoHeader) {
        this.autoHeader = autoHeader;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    /**
     * The group of the current row, null without a header column.
     */
    protected String groupOf(Cursor cursor) {
        // A missing column gives an empty string, not null, so it still counts as a group.
        return headerColumn == null ? null : column(cursor, headerColumn);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        View header = view.findViewById(ResourceIds.section_header);
        // Layouts without a section header TextView skip the header logic.
        if (!(header instanceof TextView)) {
            return;
        }

        String group = groupOf(cursor);
        String headerText = null;
        if (group != null) {
            // The cursor is moved back to the current row after reading the previous one, because
            // the rest of the binding reads the current row.
            int position = cursor.getPosition();
            String previous = null;
            if (position > 0 && cursor.moveToPrevious()) {
                previous = groupOf(cursor);
                cursor.moveToPosition(position);
            }
            // Example: groups A, A, B put header A on row 0, none on row 1 and header B on row 2.
            if (position == 0 || !TextUtils.equals(group, previous)) {
                headerText = group;
            }
        }
        // The header title is used only when row 0 got no group header.
        if (headerText == null && autoHeader && cursor.getPosition() == 0) {
            headerText = headerTitle;
        }
        setText((TextView) header, headerText);
    }
}
