/*
 * Builds the search loaders for sessions, index entries and venues. Each method starts a Query
 * that matches the term against name and subtitle with LIKE, appends optional filters whose values
 * are bound as arguments, and hands the query to a CursorLoader. Every restriction adds an AND to
 * the same WHERE clause, and comma-separated id filters all go through appendIn.
 */
package com.selbero.azimov.content;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.Query;

/**
 * The searches of the event's content: sessions, index entries and venues whose name or subtitle
 * holds the search text, each row with its serial as _id, ordered by name.
 */
public final class EventContent {

    private EventContent() {
    }

    private static String like(String term) {
        // Wraps the trimmed term in % on both sides, so a null or blank term matches every row
        // whose name or subtitle is not null.
        return "%" + (term == null ? "" : term.trim()) + "%";
    }

    /**
     * @param categoryId only sessions of this category, or -1 for all
     * @param venueIds   only sessions at these venues (comma separated serials), or null for all
     */
    public static CursorLoader searchSessions(Context context, String term, long categoryId, String venueIds) {
        // The LEFT JOIN keeps sessions that have no venue, and the selected columns come from
        // DateBadge.selectList.
        Query query = new Query("SELECT " + DateBadge.selectList()
                + " FROM event LEFT JOIN venue ON venue.serial = event.venue WHERE (event.name LIKE ? OR event.subtitle LIKE ?)",
                like(term), like(term));
        // -1 and below mean all categories; 5, for example, keeps only sessions linked to category
        // 5.
        if (categoryId > -1) {
            query.append(" AND event.serial IN (SELECT event FROM event_event_category_links WHERE event_category = ?)");
            query.addArg(categoryId);
        }
        appendIn(query, "event.venue", venueIds);
        query.append(" ORDER BY event.name");
        return new CursorLoader(context, query);
    }

    /**
     * @param displayTypes display types left out, or null for none
     */
    public static CursorLoader searchEntities(Context context, String term, long categoryId, String ids,
                                              String[] displayTypes) {
        Query query = new Query("SELECT serial AS _id, * FROM \"" + DayBadge.TYPE + "\" WHERE (name LIKE ? OR subtitle LIKE ?)",
                like(term), like(term));
        if (categoryId > -1) {
            query.append(" AND category = ?");
            query.addArg(categoryId);
        }
        appendIn(query, "serial", ids);
        // Rows with a NULL subtype are kept explicitly, because NOT IN on a NULL value is never
        // true and would drop them.
        if (displayTypes != null && displayTypes.length > 0) {
            query.append(" AND (subtype IS NULL OR subtype NOT IN (");
            for (int i = 0; i < displayTypes.length; i++) {
                query.append(i == 0 ? "?" : ", ?");
                query.addArg(displayTypes[i]);
            }
            query.append("))");
        }
        query.append(" ORDER BY name");
        return new CursorLoader(context, query);
    }

    /**
     * @param parentIds only venues inside these venues (comma separated serials), or empty for all
     * @param ids       only these venues (comma separated serials), or empty for all
     */
    public static CursorLoader searchVenues(Context context, String parentIds, String ids, String term) {
        Query query = new Query("SELECT serial AS _id, * FROM " + Venue.TYPE + " WHERE (name LIKE ? OR subtitle LIKE ?)",
                like(term), like(term));
        appendIn(query, "parent", parentIds);
        appendIn(query, "serial", ids);
        query.append(" ORDER BY name");
        return new CursorLoader(context, query);
    }

    private static void appendIn(Query query, String column, String csv) {
        // Null or empty text adds nothing. Input "3, 7" adds AND column IN (?, ?) with the
        // arguments "3" and "7", and an empty piece, as in "3,,7", is bound as an empty string.
        if (TextUtils.isEmpty(csv)) {
            return;
        }
        String[] values = csv.split(",");
        query.append(" AND " + column + " IN (");
        for (int i = 0; i < values.length; i++) {
            query.append(i == 0 ? "?" : ", ?");
            query.addArg(values[i].trim());
        }
        query.append(")");
    }
}
