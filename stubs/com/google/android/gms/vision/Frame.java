/*
 * Stand-in for Google Mobile Vision (com.google.android.gms:play-services-vision), which is not
 * served on Maven Central: the detector, frame, multi-processor and tracker the barcode reader
 * uses. The barcode detector reads the codes in a frame with ZXing. Only what the app calls is here.
 */
package com.google.android.gms.vision;

import android.graphics.Bitmap;

/**
 * One camera image handed to a detector.
 */
public class Frame {

    private Bitmap bitmap;

    private Frame() {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setBitmap(Bitmap bitmap) {
            frame.bitmap = bitmap;
            return this;
        }

        public Frame build() {
            if (frame.bitmap == null) {
                throw new IllegalStateException("Missing image data.  Call setBitmap to specify the image");
            }
            return frame;
        }
    }
}
