/*
 * Keeps the graphics currently on screen in an insertion-ordered set and draws each over the
 * camera preview in onDraw. Trackers add and remove graphics from the detector's thread while
 * readers call getFirstGraphic; all of them go through one lock, and each change posts an
 * invalidate so the view redraws on the UI thread.
 */
package com.pritelor.core.barcode;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A view over the camera preview that draws a graphic for each item the detector follows.
 * Graphics are added and removed from the detector's thread, so the set is guarded.
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {

    private final Object lock = new Object();
    /**
     * A LinkedHashSet ignores duplicate adds and keeps first-add order, which decides both the
     * drawing order and what getFirstGraphic returns.
     */
    private final Set<T> graphics = new LinkedHashSet<>();

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One item drawn on the overlay.
     */
    public abstract static class Graphic {
        private final GraphicOverlay<?> overlay;

        public Graphic(GraphicOverlay<?> overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /**
         * Redraws the overlay, from any thread.
         */
        public void postInvalidate() {
            overlay.postInvalidate();
        }
    }

    public void add(T graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
        // Posted outside the lock; postInvalidate may be called from any thread.
        postInvalidate();
    }

    public void remove(T graphic) {
        synchronized (lock) {
            graphics.remove(graphic);
        }
        postInvalidate();
    }

    /**
     * @return the graphic added first of those on the overlay, or null when there is none
     */
    public T getFirstGraphic() {
        synchronized (lock) {
            // On an empty set this returns null instead of letting the iterator throw.
            return graphics.isEmpty() ? null : graphics.iterator().next();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Holding the lock while drawing keeps a concurrent add or remove from breaking the
        // iteration.
        synchronized (lock) {
            for (T graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
