/*
 * A profile tile that opens whatever nav url the caller gives it.
 */
package com.selbero.azimov.content.tiles;

/**
 * Profile tile opening a web page or nav url.
 */
public class WebsiteTile extends ProfileTile {

    public WebsiteTile(String title, String url) {
        super(title, url);
    }
}
