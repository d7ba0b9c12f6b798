/*
 * Callback BarcodeProcessor calls once per newly tracked barcode.
 */
package com.pritelor.core.barcode;

/**
 * Told of each barcode the scanner reads.
 */
public interface BarcodeListener {

    void onBarcodeScanned(Barcode barcode);
}
