/*
 * Stand-in for Google Mobile Vision (com.google.android.gms:play-services-vision), which is not
 * served on Maven Central: the detector, frame, multi-processor and tracker the barcode reader
 * uses. The barcode detector reads the codes in a frame with ZXing. Only what the app calls is here.
 */
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the barcodes of every format ZXing reads in a frame's image.
 */
public final class BarcodeDetector extends Detector<Barcode> {

    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    private BarcodeDetector() {
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    /**
     * @return the barcodes in the frame, numbered in the order they were read
     */
    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> barcodes = new SparseArray<>();
        Bitmap bitmap = frame.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));

        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(image, hints);
        } catch (NotFoundException e) {
            return barcodes;
        }
        for (int i = 0; i < results.length; i++) {
            barcodes.put(i, toBarcode(results[i]));
        }
        return barcodes;
    }

    private static Barcode toBarcode(Result result) {
        Barcode barcode = new Barcode();
        barcode.rawValue = result.getText();
        List<Point> corners = new ArrayList<>();
        if (result.getResultPoints() != null) {
            for (ResultPoint point : result.getResultPoints()) {
                if (point != null) {
                    corners.add(new Point(Math.round(point.getX()), Math.round(point.getY())));
                }
            }
        }
        barcode.cornerPoints = corners.toArray(new Point[0]);
        return barcode;
    }

    public static class Builder {

        /**
         * The context is ignored here, whereas Google's builder needs it to load the native
         * detector.
         */
        public Builder(Context context) {
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }
}
