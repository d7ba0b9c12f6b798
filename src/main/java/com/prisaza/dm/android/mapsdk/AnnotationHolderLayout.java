/*
 * Keeps its own annotations list in the same order as the projection array, so index i of the
 * projected points belongs to annotations.get(i). Adding an annotation repositions everything at
 * once, and again after its first layout, when its size is known. Removal takes an annotation out
 * of both the list and the view tree.
 */
package com.prisaza.dm.android.mapsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The layer over the map that holds its annotations and keeps each one at its map position: on
 * every camera change the positions are projected to screen points and each annotation is
 * centered on its point. Annotations above {@link #maxZ} (higher than the shown level) are hidden.
 */
public class AnnotationHolderLayout extends FrameLayout {
    /**
     * Changing this list directly does not add or remove the matching child views.
     */
    public final List<Annotation> annotations = new ArrayList<>();
    /**
     * Annotations whose z is above this value are set invisible; the default hides none at
     * ordinary heights.
     */
    public float maxZ = Float.MAX_VALUE;

    public AnnotationHolderLayout(Context context) {
        super(context);
    }

    public void addAnnotation(Annotation annotation, MapView mapView) {
        // Null and already-held annotations are ignored, so adding one twice does not create a
        // second view.
        if (annotation == null || annotations.contains(annotation)) {
            return;
        }
        annotations.add(annotation);
        addView(annotation, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Before its first layout the new view's width and height are 0, so the immediate pass
        // puts its top-left corner on the point. This one-shot listener repositions everything
        // once the size is known.
        annotation.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removes itself first, so later layout changes of the view do not trigger
                // repositioning.
                v.removeOnLayoutChangeListener(this);
                onCameraChanged(mapView);
            }
        });
        onCameraChanged(mapView);
    }

    public void addAnnotations(Collection<Annotation> annotations, MapView mapView) {
        for (Annotation annotation : annotations) {
            addAnnotation(annotation, mapView);
        }
    }

    public void removeAnnotation(Annotation annotation) {
        if (annotations.remove(annotation)) {
            removeView(annotation);
        }
    }

    public void removeAnnotations(Collection<Annotation> annotations) {
        // Iterates over a copy, so passing this holder's own annotations list does not throw a
        // ConcurrentModificationException as entries are removed.
        for (Annotation annotation : new ArrayList<>(annotations)) {
            removeAnnotation(annotation);
        }
    }

    public void removeAllAnnotations() {
        // The list is cleared only after the loop, because removing from it while iterating would
        // throw.
        for (Annotation annotation : annotations) {
            removeView(annotation);
        }
        annotations.clear();
    }

    public void onCameraChanged(MapView mapView) {
        // Nothing happens without a map view or with no annotations.
        if (mapView == null || annotations.isEmpty()) {
            return;
        }
        HDMVec3[] points = new HDMVec3[annotations.size()];
        for (int i = 0; i < points.length; i++) {
            points[i] = annotations.get(i).getCoordinate();
        }
        // The projection fills the same array, and the loop reads the screen x and y back from it.
        mapView.projectCoordinateToScreenPoints(points);
        for (int i = 0; i < points.length; i++) {
            Annotation annotation = annotations.get(i);
            // Compares the double z with the float maxZ, so only annotations above the shown level
            // are hidden.
            annotation.setVisibility(annotation.z > maxZ ? INVISIBLE : VISIBLE);
            // Subtracting half the size centres the view on its point. For example, a 40 px wide
            // view at screen x 100 gets a translation of 80.
            annotation.setTranslationX((float) points[i]._x - annotation.getWidth() / 2f);
            annotation.setTranslationY((float) points[i]._y - annotation.getHeight() / 2f);
        }
    }
}
