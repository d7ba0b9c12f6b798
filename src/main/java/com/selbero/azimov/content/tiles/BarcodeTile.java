/*
 * A profile tile whose nav url, given by the caller, opens a barcode view.
 */
package com.selbero.azimov.content.tiles;

/**
 * Profile tile opening the barcode viewer of its url (format and size in the url's query).
 */
public class BarcodeTile extends ProfileTile {

    public BarcodeTile(String title, String url) {
        super(title, url);
    }
}
