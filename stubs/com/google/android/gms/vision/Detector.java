/*
 * Stand-in for Google Mobile Vision (com.google.android.gms:play-services-vision), which is not
 * served on Maven Central: the detector, frame, multi-processor and tracker the barcode reader
 * uses. The barcode detector reads the codes in a frame with ZXing. Only what the app calls is here.
 */
package com.google.android.gms.vision;

import android.util.SparseArray;

/**
 * Finds items of type T in frames and hands each frame's findings to its processor.
 */
public abstract class Detector<T> {

    private final Object processorLock = new Object();
    private Processor<T> processor;

    /**
     * @return the items found in the frame, by id
     */
    public abstract SparseArray<T> detect(Frame frame);

    /**
     * Whether the detector can detect now.
     */
    public boolean isOperational() {
        // Always true here, whereas Google's detectors report false until their native libraries
        // are ready.
        return true;
    }

    /**
     * Detects the items in a frame and hands them to the processor.
     */
    public void receiveFrame(Frame frame) {
        synchronized (processorLock) {
            if (processor == null) {
                throw new IllegalStateException("Detector processor must first be set with setProcessor in order to receive detection results.");
            }
            processor.receiveDetections(new Detections<>(detect(frame)));
        }
    }

    public void setProcessor(Processor<T> processor) {
        synchronized (processorLock) {
            if (this.processor != null) {
                this.processor.release();
            }
            this.processor = processor;
        }
    }

    /**
     * Releases the processor; the detector receives no frames after this.
     */
    public void release() {
        synchronized (processorLock) {
            if (processor != null) {
                processor.release();
                processor = null;
            }
        }
    }

    /**
     * The items found in one frame.
     */
    public static class Detections<T> {
        private final SparseArray<T> detectedItems;

        /**
         * Holds only the items, whereas Google's Detections also carries frame metadata and the
         * detector's operational flag.
         */
        public Detections(SparseArray<T> detectedItems) {
            this.detectedItems = detectedItems;
        }

        public SparseArray<T> getDetectedItems() {
            return detectedItems;
        }
    }

    /**
     * Takes the detections of each frame.
     */
    public interface Processor<T> {
        void receiveDetections(Detections<T> detections);

        void release();
    }
}
