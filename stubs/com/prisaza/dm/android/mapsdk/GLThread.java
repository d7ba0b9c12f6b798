package com.prisaza.dm.android.mapsdk;

import android.os.Handler;
import android.os.Looper;

import com.prisaza.dm.android.utils.TelroLin;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Stand-in (map SDK's GL thread is not rebuilt): one render thread per GLES version. No GL
 * context exists here, so queued events run when the next frame is asked for
 * ({@link #requestRender()}), on the caller's thread, and a frame calls the renderer's
 * onDrawFrame with no GL handle. As the GL thread renders continuously, a frame is also asked for
 * on the main thread every {@link #FRAME_MILLIS} ms while the thread is resumed.
 */
public class GLThread {
    public static TelroLin telroLin;

    private static GLThread gles2;
    private static GLThread gles3;

    public volatile boolean isInited = false;
    public volatile boolean isCreated = false;
    public volatile boolean needSetNativeData = true;

    private final int glVersion;
    private final Queue<Runnable> events = new ArrayDeque<>();
    private MapRenderer renderer;
    private boolean paused;

    static final long FRAME_MILLIS = 33;
    private Handler frames;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            requestRender();
            if (!paused) frames.postDelayed(this, FRAME_MILLIS);
        }
    };

    private GLThread(int glVersion) {
        this.glVersion = glVersion;
    }

    public static synchronized GLThread getInstance(int glVersion) {
        if (glVersion >= 3) {
            if (gles3 == null) gles3 = new GLThread(3);
            return gles3;
        }
        if (gles2 == null) gles2 = new GLThread(2);
        return gles2;
    }

    public void setRenderer(MapRenderer renderer) {
        this.renderer = renderer;
    }

    public MapRenderer getRenderer() {
        return renderer;
    }

    public synchronized void queueEvent(Runnable r) {
        events.add(r);
    }

    public void onPause() {
        paused = true;
        if (frames != null) frames.removeCallbacks(frame);
    }

    public void onResume() {
        paused = false;
        if (frames != null) frames.removeCallbacks(frame);
        frames = new Handler(Looper.getMainLooper());
        frames.post(frame);
    }

    /** Runs the queued events, then one frame of the renderer (nothing while paused). */
    public boolean requestRender() {
        if (paused) return false;
        Runnable r;
        while (true) {
            synchronized (this) {
                r = events.poll();
            }
            if (r == null) break;
            r.run();
        }
        return renderer != null && renderer.onDrawFrame(null);
    }
}
