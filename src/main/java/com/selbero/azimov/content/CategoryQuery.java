/*
 * Builds the loader of one level of the session type category tree in event_type_category. It
 * follows the same steps as CategoryItem's loader but with the alias "cat", a raw SQL selection
 * from the caller, and a top filter that reaches only one level.
 */
package com.selbero.azimov.content;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.util.AllowedCursorHelper;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.Query;

/**
 * Loads the session type categories (event_type_category, a tree by parent_ref; the rows are
 * aliased "cat").
 */
public final class CategoryQuery {

    static final String TABLE = "event_type_category";

    private CategoryQuery() {
    }

    /**
     * A loader of the categories directly below the parent (the top level for a parent of 0 or
     * -1), by sort order and name, narrowed by the extra selection (SQL that starts with " AND"
     * and names the rows "cat"). Unless showAll, only categories that hold sessions are kept.
     */
    public static CursorLoader create(Context context, long topFilterId, long parentId, boolean showAll, String selection) {
        AllowedCursorHelper db = Category.database();
        if (db == null || !AllowedCursorHelper.hasTable(db, TABLE)) {
            return CursorLoader.empty(context);
        }
        Query query = new Query("SELECT cat.serial AS _id, cat.serial AS serial, cat.name AS name, cat.parent_ref AS parent_ref");
        // picture_url is added only where the table has it, so readers of the rows must allow for
        // the column to be missing.
        if (AllowedCursorHelper.hasColumn(db, TABLE, "picture_url")) {
            query.append(", cat.picture_url AS picture_url");
        }
        query.append(" FROM " + TABLE + " cat WHERE ");
        // Any parentId of 0 or less means the top level: rows whose parent_ref is NULL or not
        // positive.
        if (parentId > 0) {
            query.append("cat.parent_ref = ?").addArg(parentId);
        } else {
            query.append("(cat.parent_ref IS NULL OR cat.parent_ref <= 0)");
        }
        if (topFilterId > 0) {
            // The top filter keeps the filter row itself and its direct children only, not deeper
            // rows. With filter 5 at the top level, the top level shows only 5, and parent 5 shows
            // all of 5's children.
            query.append(" AND (cat.serial = ? OR cat.parent_ref = ?)").addArg(topFilterId).addArg(topFilterId);
        }
        if (!TextUtils.isEmpty(selection)) {
            // The selection is appended to the SQL as given, with no arguments bound for it, so
            // any values it needs must already be written inside it.
            query.append(selection);
        }
        // When the link table is missing, the session check is skipped and every category is kept.
        if (!showAll && AllowedCursorHelper.hasTable(db, "event_event_type_category_links")) {
            query.append(" AND EXISTS (SELECT 1 FROM event_event_type_category_links links"
                    + " WHERE links.event_type_category = cat.serial)");
        }
        query.append(" ORDER BY cat.sort_order, cat.name");
        return new CursorLoader(context, query);
    }
}
