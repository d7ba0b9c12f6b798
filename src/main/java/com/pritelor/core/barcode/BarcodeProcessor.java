/*
 * Builds, for each barcode the vision MultiProcessor starts tracking, a GraphicTracker that owns a
 * fresh BarcodeGraphic. The tracker callbacks keep that graphic on the shared overlay: added with
 * the latest detection on first sight and on every update, removed when the item goes missing or
 * tracking ends. The listener hears only of first sightings, through onNewItem, with the raw value
 * wrapped in this package's Barcode.
 */
package com.pritelor.core.barcode;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;

/**
 * Makes a tracker for each barcode the detector finds: the barcode gets a graphic on the overlay
 * while it is in sight, and the listener is told of it when it first appears.
 */
public class BarcodeProcessor implements MultiProcessor.Factory<com.google.android.gms.vision.barcode.Barcode> {

    private final GraphicOverlay<BarcodeGraphic> overlay;
    private final BarcodeListener listener;

    public BarcodeProcessor(GraphicOverlay<BarcodeGraphic> overlay, BarcodeListener listener) {
        this.overlay = overlay;
        this.listener = listener;
    }

    @Override
    public Tracker<com.google.android.gms.vision.barcode.Barcode> create(com.google.android.gms.vision.barcode.Barcode barcode) {
        // The barcode passed in is not stored here; onNewItem delivers it to the graphic right
        // after.
        return new GraphicTracker(new BarcodeGraphic(overlay));
    }

    private class GraphicTracker extends Tracker<com.google.android.gms.vision.barcode.Barcode> {
        private final BarcodeGraphic graphic;

        GraphicTracker(BarcodeGraphic graphic) {
            this.graphic = graphic;
        }

        @Override
        public void onNewItem(int id, com.google.android.gms.vision.barcode.Barcode item) {
            // The graphic is on the overlay before the listener hears of it, since listeners read
            // the barcode back from the overlay.
            graphic.updateItem(item);
            overlay.add(graphic);
            // rawValue is passed on as it is; the Barcode wrapper does no checking of its own.
            listener.onBarcodeScanned(new Barcode(item.rawValue));
        }

        @Override
        public void onUpdate(Detector.Detections<com.google.android.gms.vision.barcode.Barcode> detections,
                             com.google.android.gms.vision.barcode.Barcode item) {
            // Adding again is harmless because the overlay keeps a set, and it brings back a
            // graphic that onMissing removed when the item reappears.
            graphic.updateItem(item);
            overlay.add(graphic);
        }

        @Override
        public void onMissing(Detector.Detections<com.google.android.gms.vision.barcode.Barcode> detections) {
            // Only the graphic leaves the overlay; the tracker keeps it for a later update.
            overlay.remove(graphic);
        }

        @Override
        public void onDone() {
            overlay.remove(graphic);
        }
    }
}
