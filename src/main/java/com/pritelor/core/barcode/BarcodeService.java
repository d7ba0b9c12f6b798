package com.pritelor.core.barcode;

import androidx.fragment.app.Fragment;

/**
 * Makes the scanner that reads barcodes with the camera.
 */
public interface BarcodeService {

    /**
     * @param listener told of each barcode read, usually the fragment that shows the scanner
     * @return the scanner, to be put in the caller's own layout as a child fragment
     */
    Fragment createScannerFragment(BarcodeListener listener);
}
