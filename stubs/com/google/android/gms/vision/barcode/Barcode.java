/*
 * Stand-in for Google Mobile Vision (com.google.android.gms:play-services-vision), which is not
 * served on Maven Central: the detector, frame, multi-processor and tracker the barcode reader
 * uses. The barcode detector reads the codes in a frame with ZXing. Only what the app calls is here.
 */
package com.google.android.gms.vision.barcode;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * A barcode found in a frame: its text and its corners in the frame.
 */
public class Barcode {

    /**
     * The text the barcode encodes, as read.
     */
    public String rawValue;

    /**
     * The corners of the barcode in the frame, clockwise from the top left.
     */
    public Point[] cornerPoints;

    /**
     * The smallest rectangle in the frame that holds every corner.
     */
    public Rect getBoundingBox() {
        Rect box = new Rect();
        if (cornerPoints == null || cornerPoints.length == 0) {
            return box;
        }
        box.set(cornerPoints[0].x, cornerPoints[0].y, cornerPoints[0].x, cornerPoints[0].y);
        for (Point point : cornerPoints) {
            box.union(point.x, point.y);
        }
        return box;
    }
}
