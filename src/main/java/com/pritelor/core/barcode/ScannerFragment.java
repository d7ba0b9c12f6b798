package com.pritelor.core.barcode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The camera scanner, shown as a child of the fragment that listens for its barcodes. It finds
 * its listener in its parent (or its activity) each time, so it survives being recreated.
 */
public class ScannerFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The camera preview stands in this frame.
        return new FrameLayout(inflater.getContext());
    }

    /**
     * Hands a read text to the listener.
     *
     * @return whether a listener took it
     */
    public boolean onDecoded(String text) {
        BarcodeListener listener = findListener();
        if (listener == null || text == null) {
            return false;
        }
        listener.onBarcodeScanned(new Barcode(text));
        return true;
    }

    private BarcodeListener findListener() {
        if (getParentFragment() instanceof BarcodeListener) {
            return (BarcodeListener) getParentFragment();
        }
        if (getActivity() instanceof BarcodeListener) {
            return (BarcodeListener) getActivity();
        }
        return null;
    }
}
