/*
 * Builds CursorLoaders over the event_type table (DayBadge.TYPE), limited to the user's favourites
 * up to a degree, then to the given types, and sorted by name when the table allows it. The type
 * filter and the sort are added only when the matching column exists, so the query also works on
 * tables without them.
 */
package com.selbero.azimov.content.cursors;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DayBadge;
import com.selbero.azimov.content.store.Favorites;
import com.selbero.azimov.util.AllowedCursorHelper;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.Query;

import java.util.ArrayList;
import java.util.List;

/**
 * Loaders of the attendee's favourite index entries (event types) by favourite degree.
 */
public final class TypeCursorFactory {

    private TypeCursorFactory() {
    }

    /**
     * A loader of the favourite index entries of the types (all types when none are given, or when
     * the index table has no type column) whose degree is at most rank, sorted by name.
     */
    public static CursorLoader create(Context context, String[] types, int rank) {
        AllowedCursorHelper db = DataObject.database();
        // No database or table gives an empty loader and no query.
        if (db == null || !AllowedCursorHelper.hasTable(db, DayBadge.TYPE)) {
            return CursorLoader.empty(context);
        }
        List<Long> serials = Favorites.serialsUpToDegree("event_type", rank);
        // "WHERE 1 = 1" lets each filter below start with AND, whichever of them is added.
        Query query = new Query("SELECT idx.serial AS _id, idx.* FROM \"" + DayBadge.TYPE + "\" idx WHERE 1 = 1");
        if (serials.isEmpty()) {
            // With no favourites no row can match, so the loader is empty and no IN list is made
            // from an empty set of serials.
            query.append(" AND 0 = 1");
        } else {
            List<String> marks = new ArrayList<>();
            for (Long serial : serials) {
                marks.add("?");
                // One "?" per serial, with the arguments added in the same order. They come before
                // the type arguments because the serial IN list comes first in the SQL.
                query.addArg(serial);
            }
            query.append(" AND idx.serial IN (" + TextUtils.join(", ", marks) + ")");
        }
        // When the table has no type column the types are ignored, and every favourite type is
        // kept.
        if (types != null && types.length > 0 && AllowedCursorHelper.hasColumn(db, DayBadge.TYPE, "type")) {
            List<String> marks = new ArrayList<>();
            for (String type : types) {
                marks.add("?");
                query.addArg(type);
            }
            query.append(" AND idx.type IN (" + TextUtils.join(", ", marks) + ")");
        }
        // Sorted only when a name column exists; otherwise the row order is left to SQLite.
        if (AllowedCursorHelper.hasColumn(db, DayBadge.TYPE, "name")) {
            query.append(" ORDER BY idx.name");
        }
        return new CursorLoader(context, query);
    }
}
