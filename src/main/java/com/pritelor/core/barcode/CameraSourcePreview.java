/*
 * Hosts one SurfaceView sized to the whole view and starts, stops and releases the CameraSource
 * that draws onto its holder. Callers start it with a source, stop it and release it when done;
 * release drops the reference, so a later stop does nothing.
 */
package com.pritelor.core.barcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * The camera preview: a surface the camera source draws on, filling the view.
 */
public class CameraSourcePreview extends ViewGroup {

    private final SurfaceView surfaceView;
    private CameraSource cameraSource;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView);
    }

    /**
     * Starts the camera source on this preview.
     *
     * @param overlay the overlay over the preview, drawn by the source's detector
     */
    public void start(CameraSource cameraSource, GraphicOverlay<?> overlay) throws IOException {
        // Passing null stops the current source before the reference is cleared below.
        if (cameraSource == null) {
            stop();
        }
        this.cameraSource = cameraSource;
        if (cameraSource != null) {
            // The reference is stored before start is tried, so if start throws, a later stop or
            // release still reaches the source.
            cameraSource.start(surfaceView.getHolder());
        }
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    /**
     * Releases the camera source; the preview shows nothing until started again.
     */
    public void release() {
        // After release the field is null, so stop and release called again do nothing.
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Coordinates are relative to this view, so bounds from 100 to 500 wide give a surface 400
        // pixels wide at 0,0.
        surfaceView.layout(0, 0, right - left, bottom - top);
    }
}
