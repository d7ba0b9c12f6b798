/*
 * Stand-in for the device camera behind the barcode reader (a camera cannot be had here): the
 * source keeps the settings it is built with, its zoom and its flash mode, and while started it
 * hands each picture held in front of the camera (present) to its detector as a frame. No picture
 * comes by itself.
 */
package com.pritelor.core.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraSource {

    /**
     * The largest zoom ratio the camera reaches.
     */
    private static final float MAX_ZOOM = 8f;

    private static final List<CameraSource> started = new CopyOnWriteArrayList<>();

    private final Detector<?> detector;
    private int facing;
    private int previewWidth;
    private int previewHeight;
    private float fps;
    private String focusMode;
    private String flashMode;
    private float zoom = 1f;

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    /**
     * Holds a picture in front of the camera: every started source hands it to its detector.
     */
    public static void present(Bitmap picture) {
        for (CameraSource source : started) {
            source.detector.receiveFrame(new Frame.Builder().setBitmap(picture).build());
        }
    }

    /**
     * Opens the camera and shows its preview on the surface.
     */
    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        if (!started.contains(this)) {
            started.add(this);
        }
        return this;
    }

    public void stop() {
        started.remove(this);
    }

    /**
     * Stops the camera and releases the detector.
     */
    public void release() {
        stop();
        detector.release();
    }

    /**
     * Multiplies the zoom by the scale, between no zoom and the largest.
     */
    public void zoom(float scale) {
        zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * scale));
    }

    public void setFlashMode(String mode) {
        flashMode = mode;
    }

    public static class Builder {
        private final CameraSource source;

        public Builder(Context context, Detector<?> detector) {
            if (detector == null) {
                throw new IllegalArgumentException("No detector supplied.");
            }
            source = new CameraSource(detector);
        }

        public Builder setFacing(int facing) {
            source.facing = facing;
            return this;
        }

        public Builder setPreviewSize(int width, int height) {
            source.previewWidth = width;
            source.previewHeight = height;
            return this;
        }

        public Builder setFps(float fps) {
            source.fps = fps;
            return this;
        }

        public Builder setFocusMode(String mode) {
            source.focusMode = mode;
            return this;
        }

        public Builder setFlashMode(String mode) {
            source.flashMode = mode;
            return this;
        }

        public CameraSource build() {
            return source;
        }
    }
}
