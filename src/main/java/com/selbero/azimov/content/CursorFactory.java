/*
 * Builds the search loaders: one over sessions in the event table and one over index entries in
 * DayBadge's table. Each matches the trimmed term against name or subtitle with LIKE, adds
 * optional category and type limits with bound arguments, and orders rows by name.
 */
package com.selbero.azimov.content;

import android.content.Context;

import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.Query;

/**
 * The loaders of the search result sections: sessions and index entries whose name or subtitle
 * holds the search text, each row with its serial as _id, ordered by name.
 */
public final class CursorFactory {

    private CursorFactory() {
    }

    private static String like(String term) {
        // A null term becomes "%%", which matches every non-null name or subtitle; "  talk "
        // becomes "%talk%".
        return "%" + (term == null ? "" : term.trim()) + "%";
    }

    /**
     * @param categoryId   only sessions of this category, or -1 for all
     * @param categoryName only sessions of the category with this name (see
     *                     {@link DateBadge#getDateKeys(Context)}), or null for all
     */
    public static CursorLoader create(Context context, String term, Long categoryId, String categoryName) {
        // The same pattern is bound twice, once for name and once for subtitle, so a row matches
        // when either one holds the text.
        Query query = new Query("SELECT event.serial AS _id, event.* FROM event WHERE (event.name LIKE ? OR event.subtitle LIKE ?)",
                like(term), like(term));
        // A null categoryId or one of -1 or less adds no limit.
        if (categoryId != null && categoryId > -1) {
            query.append(" AND event.serial IN (SELECT event FROM event_event_category_links WHERE event_category = ?)");
            query.addArg(categoryId);
        }
        // When both category arguments are given, a session must be in the category with that id
        // and also in one with that name.
        if (categoryName != null) {
            query.append(" AND event.serial IN (SELECT l.event FROM event_event_category_links l"
                    + " JOIN " + Category.TYPE + " c ON c.serial = l.event_category WHERE c.name = ?)");
            query.addArg(categoryName);
        }
        query.append(" ORDER BY event.name");
        return new CursorLoader(context, query);
    }

    /**
     * @param categoryId     only entries of this category, or -1 for all
     * @param type           only entries of this display type (see {@link DayBadge#getDays()}), or null for all
     * @param excludedTypes  display types left out, or null
     */
    public static CursorLoader create(Context context, String term, Long categoryId, String type, String[] excludedTypes) {
        Query query = new Query("SELECT serial AS _id, * FROM \"" + DayBadge.TYPE + "\" WHERE (name LIKE ? OR subtitle LIKE ?)",
                like(term), like(term));
        if (categoryId != null && categoryId > -1) {
            // "index" is quoted because INDEX is an SQL keyword and cannot be used bare as a
            // column name.
            query.append(" AND serial IN (SELECT \"index\" FROM " + DayBadge.LINK_TABLE + " WHERE index_category = ?)");
            query.addArg(categoryId);
        }
        if (type != null) {
            query.append(" AND subtype = ?");
            query.addArg(type);
        }
        if (excludedTypes != null && excludedTypes.length > 0) {
            // One placeholder is built per excluded type: {"a", "b"} gives NOT IN (?, ?). The IS
            // NULL branch keeps rows with no subtype, because in SQL NULL NOT IN (...) is not true
            // and would drop them.
            query.append(" AND (subtype IS NULL OR subtype NOT IN (");
            for (int i = 0; i < excludedTypes.length; i++) {
                query.append(i == 0 ? "?" : ", ?");
                query.addArg(excludedTypes[i]);
            }
            query.append("))");
        }
        query.append(" ORDER BY name");
        return new CursorLoader(context, query);
    }
}
