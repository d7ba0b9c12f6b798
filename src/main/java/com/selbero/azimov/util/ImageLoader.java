/*
 * Gathers the app's picture helpers: camera and gallery intents, decoding from files and content
 * uris, saving, rotating and blurring bitmaps, drawing QR codes, and loading urls through Glide.
 * Camera flows all go through createCaptureIntent, whose CaptureResult carries either an intent
 * with its target file or a message for the user; CameraRequest and PhotoRequest wrap that same
 * result. ImageRequest and BlurRequest are builders that gather settings and touch Glide only when
 * started, one drawing into a view, the other handing a bitmap to a listener. The one shared
 * instance exists only to clear Glide's memory cache; every other helper is static.
 */
package com.selbero.azimov.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selbero.azimov.Controller;
import com.selbero.azimov.callbacks.BooleanCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.content.AppInfo;

/**
 * Loads pictures: from a url into an image view ({@link ImageRequest}), from files, and from the
 * gallery.
 */
public final class ImageLoader {

    /**
     * Private, so getInstance is the only place an instance is made.
     */
    private ImageLoader() {
    }

    /**
     * What {@link #createCaptureIntent} made: the camera intent and the file it writes to, or,
     * when either could not be made, a message to show instead.
     */
    public static class CaptureResult {
        /**
         * Set together with file on success; both are null whenever message is set, so callers can
         * test either one.
         */
        public final Intent intent;
        /**
         * The photo's destination; it exists but is empty until the camera app writes to it, so
         * callers read it only after the capture returns.
         */
        public final File file;
        /**
         * Null on success; otherwise the text of a string resource, ready to show.
         */
        public final String message;

        CaptureResult(Intent intent, File file, String message) {
            this.intent = intent;
            this.file = file;
            this.message = message;
        }
    }

    /**
     * Makes a camera intent that writes the photo to a new file in the folder of that name under
     * the app storage path (where the FileProvider can share it).
     */
    public static CaptureResult createCaptureIntent(Context context, String folder) {
        try {
            // The folder name is taken as a child of the app storage path, so a name like
            // "uploads" gives a subfolder there.
            File dir = new File(com.selbero.azimov.content.AppInfo.getStoragePath(context), folder);
            // isDirectory is tested first so an existing folder skips mkdirs; a failed mkdirs
            // becomes an IOException so one catch handles every failure.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            // createTempFile picks a unique name with the IMG_ prefix, so two captures into the
            // same folder never share a file.
            File file = File.createTempFile("IMG_", ".jpg", dir);
            // getUriForFile throws IllegalArgumentException when no FileProvider path with this
            // authority covers the file; that lands in the catch below.
            Uri uri = androidx.core.content.FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // These grants let the camera app write through the content uri without a storage
            // permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return new CaptureResult(intent, file, null);
        } catch (IOException | IllegalArgumentException e) {
            Logger.log("ImageLoader", "createCaptureIntent: " + e.getMessage());
        }
        // Reached only after a failure: no intent, no file, just the camera error message.
        return new CaptureResult(null, null,
                context.getString(com.selbero.azimov.StringResourceIds.error_message_camera_take_photo));
    }

    /**
     * @return the picture in the file, or null when there is none or it cannot be read
     */
    /**
     * @return the options cached images are decoded with: full colour, scaled to the screen's
     * density
     */
    public static BitmapFactory.Options getDefaultOptions() {
        // A new Options object on each call, so a caller may change it without affecting the next
        // one.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inScaled = true;
        // Resources.getSystem gives the device's display metrics without needing a context.
        options.inTargetDensity = Resources.getSystem().getDisplayMetrics().densityDpi;
        return options;
    }

    /**
     * @return the image of the file, or null when it cannot be decoded
     */
    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        // Passes the options straight to BitmapFactory; null options decode with BitmapFactory's
        // defaults.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * @return a black on white QR code of the text, width by height pixels; null for an empty
     * text or one that does not fit a QR code
     */
    public static Drawable createQrCode(String text, int width, int height) {
        // Zero or negative sizes are refused before encoding because width times height sizes the
        // pixel array below.
        if (TextUtils.isEmpty(text) || width <= 0 || height <= 0) {
            return null;
        }
        try {
            // The matrix zxing returns is at least the requested size, so reading x below width
            // and y below height stays inside it.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
            // Row-major layout: a pixel at x 3, y 2 in a 200-wide code sits at index 2 * 200 + 3 =
            // 403.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            // The application context's resources give the drawable the screen density, whatever
            // screen asked for it.
            return new BitmapDrawable(Controller.getAppContext().getResources(), bitmap);
        } catch (WriterException e) {
            // WriterException means the text could not be encoded, for example because it is too
            // long for a QR code.
            Logger.error("ImageLoader", "QR code: " + e.getMessage());
            return null;
        }
    }

    /**
     * Null for a null or missing file; otherwise decoded with BitmapFactory's default options,
     * unlike decodeFile, which takes them from the caller.
     */
    public static Bitmap loadBitmap(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * The context's resources set the drawable's density, which decides how large it draws.
     */
    public static Drawable toDrawable(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Asks the gallery for a picture; the fragment gets it in onActivityResult under the code.
     */
    public static void openGallery(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Asks any app that holds pictures for one; the fragment gets it in onActivityResult under
     * the code.
     */
    public static void pickImage(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // CATEGORY_OPENABLE limits the choice to uris that can be opened as a stream, which is
        // what decodeUri reads.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // A chooser with a null title lets the user pick the app each time instead of a remembered
        // default.
        fragment.startActivityForResult(Intent.createChooser(intent, null), requestCode);
    }

    /**
     * Pixels of the current orientation, so the value changes when the device rotates; likewise
     * for getScreenHeight.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * Loads the picture at a url into an image view, showing a placeholder until it is there and
     * when there is none.
     */
    public static class ImageRequest {

        private final ImageView imageView;
        private final String url;
        /**
         * At most one of placeholder and placeholderRes is ever set, because each setter clears
         * the other; 0 means no resource.
         */
        private Drawable placeholder;
        private int placeholderRes;
        private BooleanCallback onLoaded;
        private boolean animated = true;
        /**
         * Off unless setFit turns it on, leaving Glide's default scaling for the view.
         */
        private boolean fit;

        /**
         * Protected so the ImageRequest class of this package can extend it with its own
         * factories.
         */
        protected ImageRequest(ImageView imageView, String url) {
            this.imageView = imageView;
            this.url = url;
        }

        /**
         * of, create and forView only build the request; nothing is loaded until load, start or
         * into is called.
         */
        public static ImageRequest of(ImageView imageView, String url) {
            return new ImageRequest(imageView, url);
        }

        public static ImageRequest create(ImageView imageView, String url) {
            return of(imageView, url);
        }

        public static ImageRequest forView(ImageView imageView, String url) {
            return of(imageView, url);
        }

        /**
         * Starts at once, so a request made this way never has a placeholder, fit setting or
         * callback; use of and the setters when those are needed.
         */
        public static ImageRequest load(ImageView imageView, String url) {
            ImageRequest request = of(imageView, url);
            request.load();
            return request;
        }

        /**
         * A drawable placeholder wins only because this clears the resource id; the int setter
         * does the reverse.
         */
        public ImageRequest setPlaceholder(Drawable placeholder) {
            this.placeholder = placeholder;
            this.placeholderRes = 0;
            return this;
        }

        public ImageRequest setPlaceholder(int placeholderRes) {
            this.placeholderRes = placeholderRes;
            this.placeholder = null;
            return this;
        }

        /**
         * The type is mapped through ColorUtils to a resource id, then stored exactly as the int
         * setter stores it.
         */
        public ImageRequest setPlaceholder(ColorUtils.IconType type) {
            return setPlaceholder(ColorUtils.getPlaceholderResource(type));
        }

        /**
         * placeholder, iconType and setIconType are other names for the setters above and clear
         * the other placeholder the same way.
         */
        public ImageRequest placeholder(int placeholderRes) {
            return setPlaceholder(placeholderRes);
        }

        public ImageRequest placeholder(Drawable placeholder) {
            return setPlaceholder(placeholder);
        }

        public ImageRequest iconType(ColorUtils.IconType type) {
            return setPlaceholder(type);
        }

        public ImageRequest setIconType(ColorUtils.IconType type) {
            return setPlaceholder(type);
        }

        /**
         * Scales the picture to fit inside the view, keeping its proportions.
         */
        public ImageRequest setFit(boolean fit) {
            // When true, load adds fitCenter to the Glide request.
            this.fit = fit;
            return this;
        }

        /**
         * Told true when the picture was loaded, false when there was none or it failed.
         */
        public ImageRequest onLoaded(BooleanCallback onLoaded) {
            this.onLoaded = onLoaded;
            return this;
        }

        /**
         * Another name for onLoaded; a later call replaces the earlier callback.
         */
        public ImageRequest setCallback(BooleanCallback onLoaded) {
            return onLoaded(onLoaded);
        }

        /**
         * Whether the picture fades in when it arrives (it does unless told otherwise).
         */
        public ImageRequest setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        /**
         * Starts loading; without a url the placeholder is shown at once.
         */
        public void load() {
            // A null or empty url never reaches Glide: the placeholder is set by hand and the
            // callback hears false straight away.
            if (TextUtils.isEmpty(url)) {
                showPlaceholder();
                notifyLoaded(false);
                return;
            }
            // Glide.with(imageView) ties the load to the lifecycle of the view's host, so it stops
            // when that host is destroyed.
            RequestBuilder<Drawable> request = Glide.with(imageView).load(url);
            if (fit) {
                request = request.fitCenter();
            }
            if (!animated) {
                request = request.dontAnimate();
            }
            if (placeholder != null) {
                // The same placeholder is used as the error image, so a failed load leaves the
                // placeholder in view.
                request = request.placeholder(placeholder).error(placeholder);
            } else if (placeholderRes != 0) {
                request = request.placeholder(placeholderRes).error(placeholderRes);
            }
            if (!animated) {
                request = request.dontAnimate();
            }
            if (fit) {
                request = request.fitCenter();
            }
            // Both callbacks return false so Glide still puts the picture or error image into the
            // view; the listener only reports the outcome.
            request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                            Target<Drawable> target, boolean isFirstResource) {
                    notifyLoaded(false);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    notifyLoaded(true);
                    return false;
                }
            }).into(imageView);
        }

        /**
         * start and into are other names for load.
         */
        public void start() {
            load();
        }

        public void into() {
            load();
        }

        private void showPlaceholder() {
            // Clearing cancels any earlier Glide load into this view, so a late result cannot
            // replace the placeholder set next.
            Glide.with(imageView).clear(imageView);
            if (placeholder != null) {
                imageView.setImageDrawable(placeholder);
            } else if (placeholderRes != 0) {
                // An id that names no resource leaves the view empty instead of throwing.
                try {
                    imageView.setImageResource(placeholderRes);
                } catch (Resources.NotFoundException e) {
                    imageView.setImageDrawable(null);
                }
            } else {
                imageView.setImageDrawable(null);
            }
        }

        private void notifyLoaded(boolean loaded) {
            // The callback is optional; without one the outcome goes unreported.
            if (onLoaded != null) {
                onLoaded.onChanged(loaded);
            }
        }
    }

    /** A {@link CaptureResult} for a web page's upload. */
    public static class CameraRequest extends CaptureResult {
        /**
         * Copies the three fields of the given result unchanged; PhotoRequest does the same.
         */
        CameraRequest(CaptureResult result) {
            super(result.intent, result.file, result.message);
        }
    }

    /** A {@link CaptureResult} for a profile photo. */
    public static class PhotoRequest extends CaptureResult {
        PhotoRequest(CaptureResult result) {
            super(result.intent, result.file, result.message);
        }
    }

    /**
     * Same camera intent and file as createCaptureIntent, typed as a CameraRequest;
     * createPhotoRequest types it as a PhotoRequest.
     */
    public static CameraRequest createCameraIntent(Context context, String folderName) {
        return new CameraRequest(createCaptureIntent(context, folderName));
    }

    public static PhotoRequest createPhotoRequest(Context context, String folderName) {
        return new PhotoRequest(createCaptureIntent(context, folderName));
    }

    /**
     * Made on the first call to getInstance and kept for the life of the process.
     */
    private static ImageLoader instance;

    /**
     * @return the loader, for the calls on the image memory it shares with Glide
     */
    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Frees the decoded images held in memory.
     */
    public void clearMemory() {
        // Glide requires clearMemory to be called on the main thread.
        Glide.get(Controller.getAppContext()).clearMemory();
    }

    /**
     * A width and a height in pixels; 0 stands for the image's own size.
     */
    public static class Size {
        /**
         * Zero or negative means the image's own size for that side, as load reads it.
         */
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * The size to load an image at.
     */
    public static class ImageSize extends Size {
        public ImageSize(int width, int height) {
            super(width, height);
        }
    }

    /**
     * Loads the image of the url at the size, on the calling thread (not the main thread).
     *
     * @return the image, or null when it cannot be loaded
     */
    public static Bitmap load(String url, Size size) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Each side is chosen separately: Size(300, 0) loads 300 pixels wide at the image's own
        // height, and a null size loads the original on both sides.
        int width = size != null && size.getWidth() > 0 ? size.getWidth() : Target.SIZE_ORIGINAL;
        int height = size != null && size.getHeight() > 0 ? size.getHeight() : Target.SIZE_ORIGINAL;
        try {
            // get blocks until Glide is done; any failure, interruption included, lands in the
            // catch and gives null.
            return Glide.with(Controller.getAppContext()).asBitmap().load(url).submit(width, height).get();
        } catch (Exception e) {
            Logger.warn("ImageLoader", "load " + url, e);
            return null;
        }
    }

    /**
     * @return the picture the uri names, or null when it cannot be read
     */
    public static Bitmap decodeUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        // The try closes the stream after decoding; openInputStream may give null, which is turned
        // into a null picture.
        try (InputStream in = Controller.getAppContext().getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            Logger.warn("ImageLoader", "decodeUri " + uri, e);
            return null;
        }
    }

    /**
     * Another name for decodeUri.
     */
    public static Bitmap loadBitmapFromUri(Uri uri) {
        return decodeUri(uri);
    }

    /**
     * @return the file path of a file uri, or null for other uris
     */
    public static String getPath(Uri uri) {
        // Only file uris name a path on disk; a content uri gives null and has to be read through
        // decodeUri.
        if (uri != null && "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    public static String getPathFromUri(Uri uri) {
        return getPath(uri);
    }

    /**
     * Writes the picture as a JPEG file into the app's cache.
     *
     * @return the file's path, or null when it could not be written
     */
    public static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Pictures go to a pictures folder in the app cache, which the system may empty when space
        // runs low.
        File folder = new File(Controller.getAppContext().getCacheDir(), "pictures");
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        // A random UUID name means saves never overwrite one another.
        File file = new File(folder, UUID.randomUUID() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 of 100, so any transparency in the bitmap is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            Logger.warn("ImageLoader", "saveBitmap", e);
            return null;
        }
    }

    /**
     * @return the picture turned a quarter clockwise
     */
    public static Bitmap rotate(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // postRotate(90) turns clockwise; the new bitmap swaps the sides, so 400 by 300 becomes
        // 300 by 400, and the true flag smooths the result.
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Blurs the picture with a box blur of the radius in pixels, three passes (close to a
     * Gaussian blur). The cache key names the source; it is not used for the result.
     *
     * @return a blurred copy, or the picture itself for a radius below 1
     */
    public static Bitmap blur(Context context, Bitmap bitmap, String cacheKey, Integer radius) {
        // For no radius or one below 1 the same bitmap object comes back, not a copy.
        if (bitmap == null || radius == null || radius < 1) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Two int arrays of width times height: a 1000 by 800 picture needs 800000 ints in each.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // Each pass blurs rows from pixels into buffer and then columns from buffer back into
        // pixels, so the finished result always ends up in pixels.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        // The result is always ARGB_8888, whatever the source bitmap's config.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Another name for blur, taking the radius as a plain int.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, String cacheKey, int radius) {
        return blur(context, bitmap, cacheKey, radius);
    }

    /**
     * One box blur pass along rows (horizontal) or columns, from source into target.
     */
    private static void boxBlur(int[] source, int[] target, int width, int height, int radius, boolean horizontal) {
        // Swapping lines and length lets one loop blur either rows or columns.
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clamped at the edges, so fewer pixels are averaged there: with
                // radius 2, position 0 averages positions 0 to 2, a count of 3.
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                for (int k = from; k <= to; k++) {
                    // Rows index as line * width + k, columns as k * width + line.
                    int pixel = source[horizontal ? line * width + k : k * width + line];
                    // The unsigned shift keeps alpha in 0 to 255; each channel is summed on its
                    // own.
                    a += pixel >>> 24;
                    r += (pixel >> 16) & 0xff;
                    g += (pixel >> 8) & 0xff;
                    b += pixel & 0xff;
                    count++;
                }
                // Integer division rounds each average down; every average stays within 0 to 255,
                // so the channels pack back into one int without overlap.
                target[horizontal ? line * width + i : i * width + line] =
                        ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }

    /**
     * Loads a picture as a bitmap (e.g. to blur it); the listener gets the bitmap, or null when
     * it fails, and whether it came from a cache on the device instead of the network.
     */
    public static class BlurRequest {

        public interface Listener {
            /**
             * The key is the url the request was made with; image is null on failure.
             */
            void onLoaded(String key, Bitmap image, boolean persisted);
        }

        private final String url;
        private final Listener listener;
        /**
         * Width and height stay 0 until setSize is called, which loads the picture at its own
         * size.
         */
        private int width;
        private int height;

        private BlurRequest(String url, Listener listener) {
            this.url = url;
            this.listener = listener;
        }

        public static BlurRequest create(String url, Listener listener) {
            return new BlurRequest(url, listener);
        }

        /**
         * The size the picture is loaded at (the picture's own size when not positive).
         */
        public BlurRequest setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public void start() {
            RequestBuilder<Bitmap> request = Glide.with(Controller.getAppContext()).asBitmap().load(url);
            // Both sides must be positive; override with centerCrop then fills exactly that size,
            // cropping what overflows.
            if (width > 0 && height > 0) {
                request = request.override(width, height).centerCrop();
            }
            // The future that submit returns is not kept, so this listener is the only way the
            // result reaches the caller.
            request.listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                            Target<Bitmap> target, boolean isFirstResource) {
                    listener.onLoaded(url, null, false);
                    return true;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    // persisted is true for every source except REMOTE, such as Glide's memory
                    // cache, its disk caches or a local file.
                    listener.onLoaded(url, resource, dataSource != DataSource.REMOTE);
                    return true;
                }
            }).submit();
        }
    }
}
