/*
 * Builds a debug page in code that lists the beacon trigger times stored in shared preferences and
 * lets them be wiped. onCreateView builds the padded page through addPage, which the status screen
 * also uses, and keeps the row container in list. onResume and the clear button both call
 * showTriggerTimes, which rebuilds the rows from readTriggerTimes; the button first deletes every
 * preference key that has the trigger prefix. Rows are read fresh from preferences each time, so
 * nothing is cached beyond the container view.
 */
package app.core.beacon.debug;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.content.AppPreferences;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Debug screen (route /beacon_debug): the beacon actions that fired, with their last fire time, as
 * kept in the app's preferences for each user, and a button that clears them so the actions can
 * fire again.
 */
public class BeaconDebugFragment extends Fragment {

    /** Prefix of the preference keys under which the trigger times of a user are kept. */
    static final String TRIGGER_PREFS_PREFIX = "PREFS_BEACON_TRIGGER_SERIALIZATION";

    /**
     * Splits the action id from its time inside each stored entry. The last occurrence is used, so
     * an id that itself contains the separator stays whole.
     */
    private static final String ENTRY_SEPARATOR = "___";

    /**
     * Null until onCreateView runs, and showTriggerTimes returns early while it is null.
     */
    private LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        ScrollView scroll = new ScrollView(context);
        LinearLayout content = addPage(scroll, StringResourceIds.beacon_debug_trigger_times_header);

        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        content.addView(list);

        Button clear = new Button(context);
        clear.setText(StringResourceIds.beacon_debug_trigger_times_clear);
        // Clearing is followed by a refresh, so the list empties at once instead of waiting for
        // the next resume.
        clear.setOnClickListener(v -> {
            clearTriggerTimes();
            showTriggerTimes();
        });
        content.addView(clear);
        return scroll;
    }

    /**
     * Puts a debug page into the scroll view: a padded column headed by the text; the column is
     * returned for the page's rows.
     */
    static LinearLayout addPage(ScrollView scroll, int header) {
        Context context = scroll.getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels: at a density of 2.0 the padding is 32 px, and at 1.5 it is 24
        // px.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        scroll.addView(content);

        TextView title = new TextView(context);
        title.setText(header);
        content.addView(title);
        return content;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading on every resume picks up triggers that were stored while the screen was in
        // the background.
        showTriggerTimes();
    }

    private void showTriggerTimes() {
        if (list == null) {
            return;
        }
        // Old rows are dropped first, so repeated refreshes never duplicate entries.
        list.removeAllViews();
        // Uses a short date style and a medium time style in the device locale, applied to the
        // stored epoch milliseconds.
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
        for (String line : readTriggerTimes(format)) {
            TextView row = new TextView(list.getContext());
            row.setText(line);
            list.addView(row);
        }
    }

    /**
     * @return one line "action id: time" for each kept trigger, sorted
     */
    private static List<String> readTriggerTimes(DateFormat format) {
        List<String> lines = new ArrayList<>();
        for (Map.Entry<String, ?> entry : AppPreferences.getInstance().getSharedPrefs().getAll().entrySet()) {
            // Only set values under the trigger prefix count as entries; other preferences in the
            // same file are skipped.
            if (!entry.getKey().startsWith(TRIGGER_PREFS_PREFIX) || !(entry.getValue() instanceof Set)) {
                continue;
            }
            for (Object value : (Set<?>) entry.getValue()) {
                // An entry is kept as "actionId___time" (TriggerStore.TriggerEntry).
                String text = String.valueOf(value);
                int split = text.lastIndexOf(ENTRY_SEPARATOR);
                // A value without the separator is shown unchanged as a whole line.
                if (split < 0) {
                    lines.add(text);
                    continue;
                }
                // For example, "a___5000" splits into id a and time 5000, which is shown as a
                // followed by the time five seconds after the epoch.
                String time = text.substring(split + ENTRY_SEPARATOR.length());
                // A time that is not a number is shown as its raw text, so the entry is still
                // listed.
                try {
                    time = format.format(new Date(Long.parseLong(time)));
                } catch (NumberFormatException e) {
                    // shown as kept
                }
                lines.add(text.substring(0, split) + ": " + time);
            }
        }
        // Lines are sorted as whole strings, so entries group by action id across all users' keys.
        Collections.sort(lines);
        return lines;
    }

    private static void clearTriggerTimes() {
        AppPreferences prefs = AppPreferences.getInstance();
        // Works over a copied key list, so removing keys inside the loop does not touch the
        // collection being iterated.
        for (String key : new ArrayList<>(prefs.getSharedPrefs().getAll().keySet())) {
            if (key.startsWith(TRIGGER_PREFS_PREFIX)) {
                // Each matching key holds one user's whole set, so one removal clears all of that
                // user's triggers.
                prefs.remove(key);
            }
        }
    }
}
