/*
 * A frame layout carrying a mutable map position, which the holder reads through getCoordinate on
 * each camera change.
 */
package com.prisaza.dm.android.mapsdk;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A view pinned to a map position (x = longitude, y = latitude, z = height in API coordinates).
 * The map view's {@link AnnotationHolderLayout} moves it to the position's screen point on every
 * camera change.
 */
public class Annotation extends FrameLayout {
    /**
     * Changing x, y or z moves nothing on screen until the holder's onCameraChanged runs again.
     */
    public double x;
    public double y;
    public double z;

    public Annotation(Context context, double x, double y, double z) {
        super(context);
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Returns a new vector on every call, built from the current fields.
     */
    public HDMVec3 getCoordinate() {
        return new HDMVec3(x, y, z);
    }
}
