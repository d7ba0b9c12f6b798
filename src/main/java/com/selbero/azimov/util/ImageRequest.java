/*
 * Gives the loader's url-to-view request extra factories, including one taking a uri and loading
 * its string form. Every factory only builds the request; loading starts with load, start or into.
 */
package com.selbero.azimov.util;

import android.net.Uri;
import android.widget.ImageView;

/**
 * A request to load an image from a url or uri into an image view: the image request of
 * {@link ImageLoader} under the name the chat and match views use.
 */
public class ImageRequest extends ImageLoader.ImageRequest {

    protected ImageRequest(ImageView imageView, String url) {
        super(imageView, url);
    }

    public static ImageRequest fromUrl(ImageView imageView, String url) {
        return new ImageRequest(imageView, url);
    }

    public static ImageRequest fromUri(ImageView imageView, Uri uri) {
        // A null uri gives a null url, so load shows the placeholder and reports false.
        return new ImageRequest(imageView, uri != null ? uri.toString() : null);
    }

    public static ImageRequest of(ImageView imageView, String url) {
        return fromUrl(imageView, url);
    }

    public static ImageRequest create(ImageView imageView, String url) {
        return fromUrl(imageView, url);
    }
}
