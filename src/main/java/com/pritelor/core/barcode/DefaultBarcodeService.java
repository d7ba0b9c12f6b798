/*
 * Implements BarcodeService with a new BarcodeReaderFragment per call, setting the listener before
 * returning it, so each scanner reports to its own caller.
 */
package com.pritelor.core.barcode;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.fragments.BarcodeReaderFragment;

/**
 * The base product's barcode service: the camera barcode reader.
 */
public class DefaultBarcodeService implements BarcodeService {

    @Override
    public Fragment createScannerFragment(BarcodeListener listener) {
        BarcodeReaderFragment reader = new BarcodeReaderFragment();
        reader.setBarcodeListener(listener);
        return reader;
    }
}
