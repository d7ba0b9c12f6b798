/*
 * Turns a list fragment's navigation path into a page key and queries the banners linked to that
 * page whose ad type matches "whatson". It returns them as BannerAd objects that hold only their
 * serials. Every missing piece gives an empty list rather than null: no fragment, no navigation,
 * no path, no database, or a missing banner or link table.
 */
package com.selbero.azimov.content;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.fragments.BaseCursorFragment;
import com.selbero.azimov.util.AllowedCursorHelper;

import java.util.ArrayList;

/**
 * Finds the banners of a list screen: the "whatson" banners linked to the screen's page (the
 * path of its navigation without the slash, e.g. "sessions"), in their link order.
 */
public final class BannerAdProvider {

    static final String AD_TYPE = "whatson";

    private BannerAdProvider() {
    }

    /**
     * @return the banners of the screen; none when it has no navigation or the event has no
     * banners
     */
    public static ArrayList<BannerAd> getBannerAds(Context context, BaseCursorFragment fragment) {
        ArrayList<BannerAd> ads = new ArrayList<>();
        Nav nav = fragment == null ? null : fragment.getNav();
        // Only one leading slash is removed, so "/sessions" gives "sessions" and "//x" gives "/x".
        String page = nav == null || nav.getPath() == null ? null : nav.getPath().replaceFirst("^/", "");
        AllowedCursorHelper db = DataObject.database();
        if (TextUtils.isEmpty(page) || db == null || !AllowedCursorHelper.hasTable(db, Advertisement.TYPE)
                || !AllowedCursorHelper.hasTable(db, "advertising_links")) {
            return ads;
        }
        // Older databases without a sort_order column fall back to banner serial order.
        String order = AllowedCursorHelper.hasColumn(db, "advertising_links", "sort_order")
                ? "advertising_links.sort_order" : "advertising_banners.serial";
        // LIKE without wildcards acts as a case-insensitive equality in SQLite, so "WhatsOn" also
        // matches.
        Cursor cursor = db.rawQuery("SELECT advertising_banners.serial FROM advertising_banners"
                + " JOIN advertising_links ON advertising_banners.serial = advertising_links.serial_ref"
                + " AND advertising_links.page = ? WHERE advertising_banners.ad_type LIKE ? ORDER BY " + order,
                new String[]{page, AD_TYPE});
        if (cursor == null) {
            return ads;
        }
        try {
            while (cursor.moveToNext()) {
                // Only the serial is read here; each banner's details are read later through its
                // own object.
                ads.add(new BannerAd(cursor.getLong(0)));
            }
        } finally {
            cursor.close();
        }
        return ads;
    }
}
