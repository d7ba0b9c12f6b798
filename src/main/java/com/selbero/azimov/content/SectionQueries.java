/*
 * Builds the queries behind an action links page over the action_link table. All three entry
 * points share narrow() for the parent and navigation page filters and sortColumn() for ordering.
 * Every column is checked before it is used, so an older table that lacks a column loses that
 * filter instead of failing. When there is no database, or the needed column is missing, callers
 * get an empty cursor or loader with the expected columns rather than null.
 */
package com.selbero.azimov.content;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.selbero.azimov.Controller;
import com.selbero.azimov.util.AllowedCursorHelper;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.Query;

/**
 * The queries of an action links page (table action_link): the page's links are those of its
 * navigation page (navigation_page_ref, "0" for the default page) below the parent link
 * (parent_ref, "0" for the top), grouped in sections (section_ref, "0" for all of them). A column
 * the table lacks narrows nothing. The display flags (beside a master list on a tablet, in
 * landscape) are the host's; the links are the same in every display.
 */
public final class SectionQueries {

    private SectionQueries() {
    }

    /**
     * @return the sections of the page, a row each: the section ref and the name its header style
     * goes by (the same ref); no rows when the links have no sections
     */
    public static Cursor querySections(Context context, String parentRef, String navigationPageRef,
                                       boolean tabletNotMaster, boolean landscapeNotMaster) {
        AllowedCursorHelper db = DataObject.database();
        // An empty MatrixCursor with the same column names lets callers read columns by name
        // whether or not the table has sections.
        if (db == null || !AllowedCursorHelper.hasColumn(db, ActionLink.TABLE, "section_ref")) {
            return new MatrixCursor(new String[]{"section_ref", "style_ref"});
        }
        // Null, empty and "0" refs are left out, because "0" means every section and cannot be a
        // section of its own. The ref is returned twice so the header style can be looked up under
        // the style_ref name.
        Query query = new Query("SELECT section_ref, section_ref AS style_ref FROM " + ActionLink.TABLE
                + " WHERE section_ref IS NOT NULL AND section_ref != '' AND section_ref != '0'");
        narrow(db, query, parentRef, navigationPageRef);
        // Each section is ordered by its lowest link sort value. For example, section A with links
        // sorted 5 and 9 and section B with a link sorted 2 come out B then A.
        query.append(" GROUP BY section_ref ORDER BY MIN(" + sortColumn(db) + ")");
        return db.rawQuery(query);
    }

    /**
     * @return the types of the page's links (a row each), e.g. "row" for a row of tiles
     */
    public static Cursor queryRowTypes(String navigationPageRef, boolean tabletNotMaster, boolean landscapeNotMaster) {
        AllowedCursorHelper db = DataObject.database();
        if (db == null || !AllowedCursorHelper.hasColumn(db, ActionLink.TABLE, "type")) {
            return new MatrixCursor(new String[]{"type"});
        }
        Query query = new Query("SELECT DISTINCT type FROM " + ActionLink.TABLE + " WHERE type IS NOT NULL");
        // A null parent skips the parent filter, so link types from every level of the navigation
        // page are listed.
        narrow(db, query, null, navigationPageRef);
        return db.rawQuery(query);
    }

    /**
     * @return a loader of the links of one section of the page (every section for "0"), by sort
     * order
     */
    public static CursorLoader createLoader(Context context, String sectionRef, String parentRef, String navigationPageRef,
                                            boolean tabletNotMaster, boolean landscapeNotMaster) {
        // A null context falls back to the application context, so the loader always has one.
        Context ctx = context != null ? context : Controller.getAppContext();
        AllowedCursorHelper db = DataObject.database();
        if (db == null || !AllowedCursorHelper.hasTable(db, ActionLink.TABLE)) {
            return CursorLoader.empty(ctx);
        }
        // CursorAdapter expects an _id column, so serial is exposed under that name. "WHERE 1 = 1"
        // lets every later condition start with AND.
        Query query = new Query("SELECT serial AS _id, * FROM " + ActionLink.TABLE + " WHERE 1 = 1");
        narrow(db, query, parentRef, navigationPageRef);
        // A null or "0" section leaves all sections in, and so does a table without section_ref.
        if (sectionRef != null && !"0".equals(sectionRef) && AllowedCursorHelper.hasColumn(db, ActionLink.TABLE, "section_ref")) {
            query.append(" AND section_ref = ?").addArg(sectionRef);
        }
        // serial breaks ties between equal sort values, so the order is stable between loads.
        query.append(" ORDER BY " + sortColumn(db) + ", serial");
        return new CursorLoader(ctx, query);
    }

    /** Keeps the links below the parent ("0": the top ones) on the navigation page. */
    private static void narrow(AllowedCursorHelper db, Query query, String parentRef, String navigationPageRef) {
        // A null ref applies no filter. "0" matches rows whose ref is null, empty or "0". Any
        // other ref is bound as an argument rather than spliced into the SQL.
        if (parentRef != null && AllowedCursorHelper.hasColumn(db, ActionLink.TABLE, "parent_ref")) {
            if ("0".equals(parentRef)) {
                query.append(" AND (parent_ref IS NULL OR parent_ref = '' OR parent_ref = '0')");
            } else {
                query.append(" AND parent_ref = ?").addArg(parentRef);
            }
        }
        if (navigationPageRef != null && AllowedCursorHelper.hasColumn(db, ActionLink.TABLE, "navigation_page_ref")) {
            if ("0".equals(navigationPageRef)) {
                query.append(" AND (navigation_page_ref IS NULL OR navigation_page_ref = '' OR navigation_page_ref = '0')");
            } else {
                query.append(" AND navigation_page_ref = ?").addArg(navigationPageRef);
            }
        }
    }

    /**
     * Falls back to serial, which every query here already selects, when the table has no
     * sort_order column.
     */
    private static String sortColumn(AllowedCursorHelper db) {
        return AllowedCursorHelper.hasColumn(db, ActionLink.TABLE, "sort_order") ? "sort_order" : "serial";
    }
}
