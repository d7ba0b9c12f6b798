/*
 * Shows a camera scanner for a badge code and hands the outcome back through shared Prefs rather
 * than a return value. When the view is created it clears any earlier code under
 * pref_scanner_code, then puts a scanner fragment from the product's barcode service into the
 * fl_qr_scan container, with this fragment as its BarcodeListener. A scan with non-empty text is
 * stored under pref_scanner_code and the screen is closed. The manual-entry button instead sets
 * badge_scanner_enter_manual to true and closes it. Both exits go through goBack.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pritelor.core.barcode.Barcode;
import com.pritelor.core.barcode.BarcodeListener;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.content.Prefs;
import com.selbero.azimov.util.Logger;

import app.config.LocalizedStrings;
import app.info.ProductBase;

@SuppressWarnings("ConstantConditions")
public class BadgeScannerFragment extends BaseFragment2 implements BarcodeListener {

    /**
     * Reference to the scanner fragment
     */
    private Fragment scannerFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_badge_scanner, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setup view
        TextView messageTextView = view.findViewById(ResourceIds.tv_message);
        messageTextView.setText(LocalizedStrings.getQrCodeScannerInstructionalTitle());

        Button manualPrefsButton = view.findViewById(ResourceIds.btn_from_code);
        manualPrefsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a flag is written here; pref_scanner_code stays removed, so no scanned
                // value comes with the manual choice.
                Prefs.getInstance().putBoolean("badge_scanner_enter_manual", true);
                goBack();
            }
        });

        // create camera scanner fragment
        Prefs.getInstance().remove("pref_scanner_code");
        // The old code is removed first so that a value left by an earlier scan can't be taken for
        // this one. Passing this makes onBarcodeScanned the receiver of results.
        scannerFragment = ProductBase.getInstance().createBarcodeService().createScannerFragment(this);

        // The child fragment manager ties the scanner's lifecycle to this fragment, and replace
        // swaps out any scanner already in the container.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(ResourceIds.fl_qr_scan, scannerFragment);
        transaction.commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are passed on by hand to the scanner child; the null check covers calls that
        // arrive before onViewCreated has created it.
        if (scannerFragment != null) {
            scannerFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        if(menu != null) {
            menu.clear();
        }
    }

    @Override
    public void onBarcodeScanned(Barcode barcode) {
        String text = barcode.getText();

        // Null or empty text is ignored, and the scanner stays open for another try.
        if (!TextUtils.isEmpty(text)) {
            Logger.logFrom(this, "Scanned: " + text);
            Prefs.getInstance().putString("pref_scanner_code", text);

            // Remove the fragment and return information
            goBack();
        }
    }

    /**
     * Closes the screen through the activity's back handling, and does nothing once the fragment
     * is detached.
     */
    private void goBack() {
        ComponentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
