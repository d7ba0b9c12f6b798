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

/**
 * Loads pictures: from a url into an image view ({@link ImageRequest}), from files, and from the
 * gallery.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * @return the picture in the file, or null when there is none or it cannot be read
     */
    /**
     * @return the options cached images are decoded with: full colour, scaled to the screen's
     * density
     */
    public static BitmapFactory.Options getDefaultOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inScaled = true;
        options.inTargetDensity = Resources.getSystem().getDisplayMetrics().densityDpi;
        return options;
    }

    /**
     * @return the image of the file, or null when it cannot be decoded
     */
    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * @return a black on white QR code of the text, width by height pixels; null for an empty
     * text or one that does not fit a QR code
     */
    public static Drawable createQrCode(String text, int width, int height) {
        if (TextUtils.isEmpty(text) || width <= 0 || height <= 0) {
            return null;
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            return new BitmapDrawable(Controller.getAppContext().getResources(), bitmap);
        } catch (WriterException e) {
            Logger.error("ImageLoader", "QR code: " + e.getMessage());
            return null;
        }
    }

    public static Bitmap loadBitmap(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getPath());
    }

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
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        fragment.startActivityForResult(Intent.createChooser(intent, null), requestCode);
    }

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
        private Drawable placeholder;
        private int placeholderRes;
        private BooleanCallback onLoaded;
        private boolean animated = true;
        private boolean fit;

        protected ImageRequest(ImageView imageView, String url) {
            this.imageView = imageView;
            this.url = url;
        }

        public static ImageRequest of(ImageView imageView, String url) {
            return new ImageRequest(imageView, url);
        }

        public static ImageRequest create(ImageView imageView, String url) {
            return of(imageView, url);
        }

        public static ImageRequest forView(ImageView imageView, String url) {
            return of(imageView, url);
        }

        public static ImageRequest load(ImageView imageView, String url) {
            ImageRequest request = of(imageView, url);
            request.load();
            return request;
        }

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

        public ImageRequest setPlaceholder(ColorUtils.IconType type) {
            return setPlaceholder(ColorUtils.getPlaceholderResource(type));
        }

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
         * Told true when the picture was loaded, false when there was none or it failed.
         */
        public ImageRequest onLoaded(BooleanCallback onLoaded) {
            this.onLoaded = onLoaded;
            return this;
        }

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
         * Whether the whole picture is fitted inside the view, instead of the view's own scale type.
         */
        public ImageRequest setFit(boolean fit) {
            this.fit = fit;
            return this;
        }

        /**
         * Starts loading; without a url the placeholder is shown at once.
         */
        public void load() {
            if (TextUtils.isEmpty(url)) {
                showPlaceholder();
                notifyLoaded(false);
                return;
            }
            RequestBuilder<Drawable> request = Glide.with(imageView).load(url);
            if (placeholder != null) {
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

        public void start() {
            load();
        }

        public void into() {
            load();
        }

        private void showPlaceholder() {
            Glide.with(imageView).clear(imageView);
            if (placeholder != null) {
                imageView.setImageDrawable(placeholder);
            } else if (placeholderRes != 0) {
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
            if (onLoaded != null) {
                onLoaded.onChanged(loaded);
            }
        }
    }
}
