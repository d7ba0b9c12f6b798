/*
 * Models one intro page read from the intro_page table, together with static helpers for a pending
 * data migration. fetchIntros queries the table for one IntroType and turns each row into a page,
 * parsing its display mode along the way. Each page reads its shown flag from Prefs when it is
 * built, so getDisplayMode hides a ONCE page only if it had been marked shown before that read.
 * markShown only writes the flag for later fetches. The migration helpers share one boolean in
 * AppPreferences: setMigrationPending sets it, and migrate clears two favorites-sync keys from
 * Prefs and then lowers it.
 */
package com.selbero.azimov.content;

import android.database.Cursor;

import com.selbero.azimov.util.AllowedCursorHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A page of the app's intro (shown at startup or after a login): its image, texts and buttons, and
 * whether it is shown every time, once, or plain without a negative button. The pages come from
 * the event database's intro_page table; the pages already shown are remembered per event.
 * A pending migration of the user's data from an earlier database is also flagged here: it is
 * run on the next logout.
 */
public class DbMigration implements Serializable {

    private static final long serialVersionUID = 1L;

    static final String TABLE = "intro_page";
    private static final String PREF_MIGRATION_PENDING = "pref_db_migration_pending";

    /** When the intro pages are shown. */
    public enum IntroType {
        STARTUP,
        LOGIN
    }

    /** How a page is shown. */
    public enum DisplayMode {
        /** every time */
        ALWAYS(true),
        /** until it has been shown once */
        ONCE(true),
        /** every time, without a negative button */
        PLAIN(true),
        /** not at all */
        HIDDEN(false);

        private final boolean enabled;

        DisplayMode(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * Trims and upper-cases with Locale.US so that a stored value such as " once " maps to
         * ONCE whatever the device locale. Null or unrecognized text falls through to HIDDEN,
         * whose isEnabled is false.
         */
        static DisplayMode parse(String value) {
            if (value != null) {
                try {
                    return valueOf(value.trim().toUpperCase(Locale.US));
                } catch (IllegalArgumentException e) {
                    // unknown modes are not shown
                }
            }
            return HIDDEN;
        }
    }

    private final long id;
    private final String title;
    private final String description;
    private final String image;
    private final String positiveLabel;
    private final String negativeLabel;
    private final DisplayMode displayMode;
    private final int order;
    private final boolean last;
    /** Whether the page had been shown when it was read: within one intro its pages stay as read. */
    private final boolean shownBefore;

    public DbMigration(long id, String title, String description, String image, String positiveLabel,
                       String negativeLabel, DisplayMode displayMode, int order, boolean last) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.image = image;
        this.positiveLabel = positiveLabel;
        this.negativeLabel = negativeLabel;
        this.displayMode = displayMode;
        this.order = order;
        this.last = last;
        // The flag is read once, at construction. A later markShown on this or any other instance
        // leaves shownBefore unchanged, so the page keeps its mode for the rest of the intro it
        // was fetched for.
        this.shownBefore = Prefs.getInstance().getBoolean(shownKey(), false);
    }

    /**
     * @return the enabled and disabled intro pages of the type, in their order
     */
    public static List<DbMigration> fetchIntros(IntroType type) {
        List<DbMigration> pages = new ArrayList<>();
        AllowedCursorHelper db = DatabaseManager.getDatabase();
        // A missing database or a missing intro_page table gives an empty list instead of a
        // failing query.
        if (db == null || !AllowedCursorHelper.hasTable(db, TABLE)) {
            return pages;
        }
        // The type is bound as its lower-case enum name, so LOGIN matches rows whose type is
        // 'login'. The column positions read below follow this select list.
        Cursor cursor = db.rawQuery("SELECT serial, title, description, image_url, positive_label,"
                        + " negative_label, display_mode, sort_order, is_last FROM " + TABLE
                        + " WHERE type = ? ORDER BY sort_order",
                new String[]{type.name().toLowerCase(Locale.US)});
        if (cursor == null) {
            return pages;
        }
        try {
            while (cursor.moveToNext()) {
                // is_last counts as true only when it reads as exactly 1; any other value gives
                // false.
                pages.add(new DbMigration(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5),
                        DisplayMode.parse(cursor.getString(6)), cursor.getInt(7), cursor.getInt(8) == 1));
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws; the exception
            // then propagates and no list is returned.
            cursor.close();
        }
        return pages;
    }

    /**
     * @return whether the user's data waits to be moved from an earlier database
     */
    public static boolean isMigrationPending() {
        // False when the flag was never written.
        return AppPreferences.getInstance().getBoolean(PREF_MIGRATION_PENDING, false);
    }

    /**
     * Flags the user's data to be moved on the next logout.
     */
    public static void setMigrationPending(boolean pending) {
        AppPreferences.getInstance().putBoolean(PREF_MIGRATION_PENDING, pending);
    }

    /**
     * Drops the user data kept for the earlier database, so it is synced again after the next
     * login, and clears the pending flag.
     */
    public static void migrate() {
        // These sync keys live in Prefs while the pending flag lives in AppPreferences. The flag
        // is lowered last, so it only clears after both removals have run.
        Prefs.getInstance().remove("PREF_FAVORITES_SYNC_VERSION");
        Prefs.getInstance().remove("PREF_FAVORITES_SYNC_LAST_TIMESTAMP");
        setMigrationPending(false);
    }

    private String shownKey() {
        // One key per page id, e.g. id 42 gives intro_shown_42. Pages of different intro types
        // that share an id therefore share the flag.
        return "intro_shown_" + id;
    }

    public void markShown() {
        // Only stores the flag. This object's shownBefore and getDisplayMode stay as they were;
        // the change shows on pages built by the next fetchIntros.
        Prefs.getInstance().put(shownKey(), true);
    }

    /**
     * @return how the page is shown: a page shown once no longer shows in an intro after the one it was seen in
     */
    public DisplayMode getDisplayMode() {
        // ALWAYS and PLAIN ignore the flag. A ONCE page marked shown and then fetched again
        // reports HIDDEN, so callers checking isEnabled skip it.
        if (displayMode == DisplayMode.ONCE && shownBefore) {
            return DisplayMode.HIDDEN;
        }
        return displayMode;
    }

    public long getId() {
        return id;
    }

    public String name() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getPositiveLabel() {
        return positiveLabel;
    }

    public String getNegativeLabel() {
        return negativeLabel;
    }

    public int getOrder() {
        return order;
    }

    public boolean isLast() {
        return last;
    }
}
