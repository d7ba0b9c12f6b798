/*
 * Reads the interstitial's theme keys: a click URL as a string, and two images as URIs loaded
 * through ImageLoader at the requested size. The fallback is a drawable looked up by the default
 * image's key name. Both image loads share one private path that returns null when the theme has
 * no URI for the key.
 */
package shared.core.config;

import android.graphics.Bitmap;
import android.net.Uri;

import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.util.ImageLoader;

/**
 * The images of the interstitial from the theme: the default and the landscape image (theme
 * image names, or URLs), the drawable shown when neither loads, and the URL a click opens.
 */
public final class InterstitialImages {

    private static final String IMAGE = "interstitial_image";
    private static final String LANDSCAPE_IMAGE = "interstitial_image_landscape";
    private static final String CLICK_URL = "interstitial_click_url";

    private InterstitialImages() {
    }

    /**
     * @return the URL the interstitial opens when clicked, null when none is set
     */
    public static String getClickUrl() {
        return ThemeResources.getString(CLICK_URL);
    }

    /**
     * Loads the default image at the size, off the main thread.
     *
     * @return the image, or null when there is none or it cannot be loaded
     */
    public static Bitmap loadBitmap(int width, int height) {
        return load(IMAGE, width, height);
    }

    /**
     * Loads the landscape image at the size, off the main thread.
     *
     * @return the image, or null when there is none or it cannot be loaded
     */
    public static Bitmap loadLandscapeBitmap(int width, int height) {
        return load(LANDSCAPE_IMAGE, width, height);
    }

    /**
     * @return the id of the drawable resource of the default image, 0 when the app has none
     */
    public static int getFallbackImageResId() {
        // Looks up a drawable whose name equals the default image's theme key.
        return ResourceLookup.getIdentifier("drawable", IMAGE);
    }

    private static Bitmap load(String name, int width, int height) {
        Uri uri = ThemeResources.getUri(name);
        // Without a theme URI no load is attempted; otherwise the URI's string and the size go to
        // ImageLoader.
        return uri == null ? null : ImageLoader.load(uri.toString(), new ImageLoader.Size(width, height));
    }
}
