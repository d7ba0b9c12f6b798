package com.pritelor.core.barcode;

import androidx.fragment.app.Fragment;

/**
 * The base product's barcode service: the camera scanner fragment.
 */
public class DefaultBarcodeService implements BarcodeService {

    @Override
    public Fragment createScannerFragment(BarcodeListener listener) {
        return new ScannerFragment();
    }
}
