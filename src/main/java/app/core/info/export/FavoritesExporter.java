/*
 * Builds a plain-text list of favourites for each tab and hands it to the system share chooser.
 * Each tab's favourite serials are turned into data objects to get their display names, and tabs
 * with no favourites are left out entirely.
 */
package app.core.info.export;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DayBadge;
import com.selbero.azimov.content.store.Favorites;
import com.selbero.azimov.content.tabs.TabSpec.TabInfo;

import java.util.List;

/**
 * Shares the attendee's favourites of the given favourites tabs as text: each tab's title, then
 * the names of its favourites.
 */
public final class FavoritesExporter {

    private FavoritesExporter() {
    }

    public static void export(Context context, List<TabInfo> tabs) {
        // Nothing is shared when there is no context or no tab.
        if (context == null || tabs == null || tabs.isEmpty()) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (TabInfo tab : tabs) {
            List<Long> serials = Favorites.serials(tab.getObjectType());
            if (serials.isEmpty()) {
                continue;
            }
            text.append(tab.getTitle()).append('\n');
            // event types are made as index objects
            String type = "event_type".equals(tab.getObjectType()) ? DayBadge.TYPE : tab.getObjectType();
            for (Long serial : serials) {
                DataObject object = DataObject.create(type, serial);
                String name = object.getName();
                // An object without a name is listed by its serial number instead.
                text.append(name == null ? String.valueOf(serial) : name).append('\n');
            }
            text.append('\n');
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Trimming drops the blank line after the last tab; if every tab was empty, the shared
        // text is empty.
        intent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
        Intent chooser = Intent.createChooser(intent, null);
        // Starting an activity from a context that is not an activity requires a new task, or
        // Android refuses the start.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
