package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selbero.azimov.content.KeyValueStore;
import com.selbero.azimov.content.ResourceLookup;

/**
 * Helper to load Bitmaps
 */
public class BitmapLoader {

    /**
     * The context
     */
    private final Context context;

    /**
     * The setting store (if it exist)
     */
    private final KeyValueStore store;

    /**
     * Default constructor
     *
     * @param context the context
     * @param store   the store impl
     */
    public BitmapLoader(Context context, KeyValueStore store) {
        this.context = context;
        this.store = store;
    }

    /**
     * Load a bitmap. This will look for the bitmap both in the database of app settings and in the resources
     * (provided that there is a drawable with the given key). Note that precedence is given to the database where
     * the image is stored as a BLOB first and then to drawables included in the app. If the bitmap is larger than
     * the required size it is scaled down.
     * <p/>
     * The method is synchronized, and caching is not implemented so calling this method repeatedly could
     * have a negative impact on performance of the app - if this is done it is recommended that the return value is
     * cached on the calling side.
     *
     * @param key            the resource key. E.g. app_icon
     * @param requiredWidth  the maximum width
     * @param requiredHeight the maximum height
     * @return a bitmap - or null if not found
     */
    public synchronized Bitmap loadScaledBitmap(String key, int requiredWidth, int requiredHeight) {
        // Starts null so that a missing store, a missing key or an undecodable blob all fall
        // through to the drawable lookup below.
        Bitmap bitmap = null;
        if (store != null && store.isReady()) {
            // get from backing store
            try {
                // Any exception here, including a null blob making blob.length throw, is swallowed
                // so the resources are still tried.
                byte[] blob = store.getBytes(key);
                bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
            } catch (Exception e) {
                // no op - fallback
            }
        }

        // Not found load from app resources
        if (bitmap == null) {
            // A resource id of 0 means no drawable carries this key, so the bitmap stays null and
            // null is returned.
            int resId = ResourceLookup.getResourceId("drawable", key);
            if (resId != 0) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            }
        }

        // Check - If the returned bitmap is larger that required then scale it
        if (bitmap != null) {
            int actualWidth = bitmap.getWidth();
            int actualHeight = bitmap.getHeight();
            // Only shrinks; a bitmap smaller than the bounds in both sizes is returned as decoded.
            if (actualHeight > requiredHeight || actualWidth > requiredWidth) {
                // The size that exceeds its bound relatively more decides the scale, so both sizes
                // end within their bounds. Example: 400x300 into 200x100 scales to 133x100. Integer
                // division rounds down, and a zero bound gives zero.
                if ((long) actualWidth * requiredHeight > (long) actualHeight * requiredWidth) {
                    // Scale according to the width
                    requiredHeight = (actualHeight * requiredWidth) / actualWidth;
                } else {
                    // Scale according to the height
                    requiredWidth = (actualWidth * requiredHeight) / actualHeight;
                }

                // Scale to the new given size
                bitmap = Bitmap.createScaledBitmap(bitmap, requiredWidth, requiredHeight, true);
            }
        }

        // Null when neither the store nor the drawables gave a decodable image.
        return bitmap;
    }


}
