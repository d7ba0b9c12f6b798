/*
 * Builds one share row per share style listed in the section's style options. The constructor
 * parses the "share" array into RowKind values, getVisibility hides the section when none are
 * valid, and createContentView stacks one row per kind, each with the theme's detail-row
 * background.
 */
package com.selbero.azimov.agenda.rows;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.callbacks.Section;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.RowType;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.StorageUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Section for sharing rows
 *
 */
public class ShareSection extends DetailsSection {

    // array of share styles
    private ArrayList<RowType.RowKind> shareStyles = new ArrayList<>();

    /**
     * Create new section.
     *
     * @param cursor the cursor.
     * @param holder the holder.
     * @param item   the item.
     */
    public ShareSection(Cursor cursor, FragmentHolder holder, DataObject item) {
        // Style options must be set up by the superclass constructor before they are read below.
        super(cursor, holder, item);

        // record styles
        try {
            // A missing or non-array "share" entry is logged, and the list stays empty, so the
            // section is hidden.
            JSONArray ar = styleOptions.getJSONArray("share");
            for (int i = 0; i < ar.length(); i++) {
                // get value and format to upper case
                String val = ar.getString(i).toUpperCase(Locale.CANADA);
                try {
                    // create and add to array
                    RowType.RowKind s = RowType.RowKind.valueOf(val);
                    // Names with no matching RowKind are logged and skipped while the rest are
                    // kept; repeated names are kept too and yield repeated rows.
                    shareStyles.add(s);
                }
                catch (IllegalArgumentException e) {
                    Logger.warn("ShareSection", "Style not found", e);
                }

            }
        } catch (JSONException ex) {
            Logger.error("ShareSection", "ShareSection", ex);
        }
    }

    @Override
    public Section.SectionVisibility getVisibility() {
        // Visibility depends only on whether at least one valid style was parsed.
        if (shareStyles.isEmpty()) {
            return Section.SectionVisibility.HIDDEN;
        } else {
            return Section.SectionVisibility.VISIBLE;
        }
    }

    @Override
    protected View createContentView(ViewGroup group) {
        // create view
        LinearLayout ll = new LinearLayout(group.getContext());
        ll.setOrientation(LinearLayout.VERTICAL);

        // iterate over styles
        for (RowType.RowKind s : shareStyles) {
            // drawable
            Drawable d = ThemeResources.getDrawable(context, DrawableRes.details_row_bg);
            // activity
            FragmentActivity activity = getActivity();
            // Rows are added only while an activity is attached; otherwise the layout stays empty.
            if (activity != null) {
                // row view
                ll.addView(StorageUtils.createShareRow(activity, "", s, item, 0,
                        d));
            }
        }
        return ll;
    }
}
