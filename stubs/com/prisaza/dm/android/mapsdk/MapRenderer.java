package com.prisaza.dm.android.mapsdk;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in (map SDK's GL renderer is not rebuilt): what the GL thread calls on the map's renderer.
 */
public interface MapRenderer {
    boolean onDrawFrame(GL10 gl10);

    void onSurfaceChanged(GL10 gl10, int width, int height);

    void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig);

    void onSurfaceDestroyed(GL10 gl10);
}
