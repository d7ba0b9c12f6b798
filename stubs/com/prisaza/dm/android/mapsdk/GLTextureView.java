package com.prisaza.dm.android.mapsdk;

import android.content.Context;
import android.view.View;

/**
 * Stand-in (map SDK's GL texture view is not rebuilt): the surface the map is drawn on. It draws
 * nothing; its size changes go to the GL thread's renderer.
 */
public class GLTextureView extends View {
    private GLThread glThread;

    public GLTextureView(Context context) {
        super(context);
    }

    public void setGlThread(GLThread glThread) {
        this.glThread = glThread;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (glThread != null && glThread.getRenderer() != null) {
            glThread.getRenderer().onSurfaceChanged(null, w, h);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (glThread != null && glThread.getRenderer() != null) {
            glThread.getRenderer().onSurfaceDestroyed(null);
        }
        super.onDetachedFromWindow();
    }
}
