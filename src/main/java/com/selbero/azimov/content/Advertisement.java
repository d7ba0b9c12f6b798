/*
 * Reads a banner row lazily: the getters call ensureLoaded, which fills the fields through read,
 * and getImageUrl picks one of three picture addresses by screen. loadImage builds on getImageUrl
 * and loads the picture synchronously, so it must run off the main thread, and it calls the
 * listener exactly once.
 */
package com.selbero.azimov.content;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.selbero.azimov.util.ImageCache;
import com.selbero.azimov.util.ImageLoader;

/**
 * An advertising banner of the event (a row of advertising_banners): the page it links to and
 * its pictures for portrait, landscape and tablet screens.
 */
public class Advertisement extends DataObject {

    public static final String TYPE = "advertising_banners";

    /** The banner's identifier, as the analytics events report it: its serial. */
    public final long identifier;
    private String url;

    private String pictureLandscapeUrl;
    private String pictureTabletUrl;

    public Advertisement(long serial) {
        super(TYPE, serial);
        // Set from the serial at construction, so it can be read without loading the row.
        this.identifier = serial;
    }

    /**
     * @return the page the banner opens, or null
     */
    public String getUrl() {
        ensureLoaded();
        return url;
    }

    /**
     * @return the picture for the screen: the tablet one on a dual-pane screen, the landscape one
     * in landscape, else the plain one (each falls back to the plain one)
     */
    public String getImageUrl(boolean isLandscape, boolean isDualPane) {
        ensureLoaded();
        // Order matters: a dual-pane screen in landscape gets the tablet picture first. For
        // example, a dual-pane landscape screen with no tablet picture gets the landscape one, and
        // with neither it gets getPictureUrl.
        if (isDualPane && !TextUtils.isEmpty(pictureTabletUrl)) {
            return pictureTabletUrl;
        }
        if (isLandscape && !TextUtils.isEmpty(pictureLandscapeUrl)) {
            return pictureLandscapeUrl;
        }
        return getPictureUrl();
    }

    /**
     * Loads the banner's picture for the screen on the calling thread (not the main thread) and
     * hands it to the listener; a banner without a picture, or one that cannot be loaded, hands
     * on null.
     */
    public void loadImage(Context context, boolean isLandscape, boolean isDualPane, ImageCache.OnImageLoadedListener listener) {
        String imageUrl = getImageUrl(isLandscape, isDualPane);
        Bitmap image = TextUtils.isEmpty(imageUrl) ? null : ImageLoader.load(imageUrl, null);
        // The listener is called in every case, with a null bitmap when there is no address or
        // nothing loaded.
        listener.onImageLoaded(imageUrl, image, false);
    }

    @Override
    protected void read(Cursor cursor) {
        // super reads the shared columns before the banner's own columns are read.
        super.read(cursor);
        url = string(cursor, "url");
        pictureLandscapeUrl = string(cursor, "picture_url_landscape");
        pictureTabletUrl = string(cursor, "picture_url_tablet");
    }

    @Override
    protected void loadFromDatabase() {
        loadRow();
    }
}
