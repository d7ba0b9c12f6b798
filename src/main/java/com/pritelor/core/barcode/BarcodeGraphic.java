/*
 * Draws a green, 4-pixel stroked rectangle around the bounding box of the barcode last handed to
 * it. The tracker calls updateItem from the detector's thread, and the overlay calls draw on the
 * UI thread.
 */
package com.pritelor.core.barcode;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws the box of one detected barcode on the overlay.
 */
public class BarcodeGraphic extends GraphicOverlay.Graphic {

    private final Paint rectPaint = new Paint();
    /**
     * Volatile so draw on the UI thread sees the barcode written by updateItem on another thread.
     */
    private volatile com.google.android.gms.vision.barcode.Barcode barcode;

    /**
     * Package-private, so only classes of this package, such as BarcodeProcessor, create graphics.
     */
    BarcodeGraphic(GraphicOverlay<BarcodeGraphic> overlay) {
        super(overlay);
        rectPaint.setColor(Color.GREEN);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(4.0f);
    }

    /**
     * Takes the barcode as last detected and redraws.
     */
    void updateItem(com.google.android.gms.vision.barcode.Barcode barcode) {
        this.barcode = barcode;
        postInvalidate();
    }

    /**
     * @return the barcode as last detected
     */
    public com.google.android.gms.vision.barcode.Barcode getBarcode() {
        return barcode;
    }

    @Override
    public void draw(Canvas canvas) {
        // Read once into a local so a concurrent update cannot swap the field between the null
        // check and the draw.
        com.google.android.gms.vision.barcode.Barcode current = barcode;
        if (current != null) {
            canvas.drawRect(current.getBoundingBox(), rectPaint);
        }
    }
}
