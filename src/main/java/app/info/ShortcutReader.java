/*
 * Loads the rows of the application_shortcut table as ShortcutItem objects, in the order the
 * launcher will show them. It gives an empty list when there is no helper or no such table.
 */
package app.info;

import android.database.Cursor;

import com.selbero.azimov.util.AllowedCursorHelper;
import com.selbero.azimov.util.Query;

import java.util.ArrayList;
import java.util.List;

/**
 * reads shortcuts
 */
public class ShortcutReader {

    private final AllowedCursorHelper helper;

    public ShortcutReader(AllowedCursorHelper helper) {
        this.helper = helper;
    }

    /**
     * build query to load the application shortcuts
     *
     * @return - the query
     */
    private Query buildShortcutQuery() {
        Query query = new Query("SELECT ");
        query.append("serial, ");
        query.append("title, ");
        query.append("subtitle, ");
        query.append("picture_url, ");
        query.append("link_url");

        query.append(" FROM ");
        query.append("application_shortcut");

        // Rows are sorted by sort_order, then by title ignoring case, then by serial as the final
        // tie-break. ShortcutPublisher uses this position as each shortcut's rank.
        query.append(" ORDER BY sort_order, title COLLATE NOCASE, serial");
        return query;
    }

    /**
     * load shortcuts
     *
     * @return a list of shortcuts
     */
    public List<ShortcutItem> loadShortcuts() {
        List<ShortcutItem> shortcuts = new ArrayList<>();
        // Checking for the table first makes a missing table give an empty list instead of a query
        // error.
        if (helper != null && AllowedCursorHelper.hasTable(helper, "application_shortcut")) {
            Query query = buildShortcutQuery();
            Cursor cursor = helper.query(query);
            try {
                // Column positions are looked up once, before the loop, rather than for every row.
                int posSerial = cursor.getColumnIndex("serial");
                int posTitle = cursor.getColumnIndex("title");
                int posSubTitle = cursor.getColumnIndex("subtitle");
                int posPicture = cursor.getColumnIndex("picture_url");
                int posLink = cursor.getColumnIndex("link_url");
                while (cursor.moveToNext()) {
                    long serial = cursor.getLong(posSerial);
                    String title = cursor.getString(posTitle);
                    String subTitle = cursor.getString(posSubTitle);
                    String pictureUrl = cursor.getString(posPicture);
                    String linkUrl = cursor.getString(posLink);
                    shortcuts.add(new ShortcutItem(serial, title, subTitle, pictureUrl, linkUrl));
                }
            } finally {
                // The cursor is closed even when reading a row throws.
                cursor.close();
            }
        }
        return shortcuts;
    }
}
