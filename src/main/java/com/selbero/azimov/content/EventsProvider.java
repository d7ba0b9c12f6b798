package com.selbero.azimov.content;

import android.content.Context;
import android.database.Cursor;

import com.selbero.azimov.util.AllowedCursorHelper;
import com.selbero.azimov.util.CursorLoader;

/**
 * The sessions' categories as the schedule filter screen lists them, and whether the event has
 * sessions at all.
 */
public final class EventsProvider {

    private EventsProvider() {
    }

    /**
     * @param showAll whether categories without sessions are listed too
     * @return a loader of the top level session categories (the top filters)
     */
    public static CursorLoader createLoader(Context context, boolean showAll) {
        return CategoryItem.createLoader(context, -1, -1, null, showAll, null);
    }

    /**
     * @return whether the event database holds no session
     */
    public static boolean isEmptyEventList() {
        AllowedCursorHelper db = DataObject.getContentDatabase() != null
                ? DataObject.getContentDatabase() : DatabaseManager.getDatabase();
        if (db == null || !AllowedCursorHelper.hasTable(db, DateBadge.TYPE)) {
            return true;
        }
        Cursor cursor = db.rawQuery("SELECT 1 FROM event LIMIT 1");
        if (cursor == null) {
            return true;
        }
        try {
            return !cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
