/*
 * Two static entry points for the schedule filter screen that hand off to other content classes.
 * The top category loader comes from CategoryItem with showAll passed through, and the emptiness
 * check asks DataObject about the session table type.
 */
package com.selbero.azimov.content;

import android.content.Context;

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
        return DataObject.isTableEmpty(DateBadge.TYPE);
    }
}
