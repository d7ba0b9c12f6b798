package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pritelor.core.barcode.Barcode;
import com.pritelor.core.barcode.BarcodeListener;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.content.Prefs;

import app.config.AppConfig;
import app.info.ProductBase;

import java.util.Date;

/**
 * Fragment which displays the camera preview of the device and scans barcodes.
 */
public class BarcodeScannerFragment extends BaseFragment2 implements BarcodeListener {

	// region Fields
	private Date lastScanTime;
	/**
	 * Last accepted code and its time, used together to drop repeat reads of the same barcode.
	 */
	private String scannedCode;
	// endregion

	// region Private Methods

	/**
	 * Closes the scanner by going back from the hosting activity.
	 */
	private void finishScanner() {

		ComponentActivity activity = getActivity();
		if (activity != null) {
			activity.onBackPressed();
		}
	}

	/**
	 * Invoked when a barcode is scanned successfully from barcode reader library.
	 * @param barcodeValue
	 */
	private void handleScannedCode(String barcodeValue) {

		// prevent duplicate scan reading
		if (barcodeValue != null && lastScanTime != null && TextUtils.equals(scannedCode, barcodeValue)) {

			Date currentTime = new Date();
			long timeSinceLastScan = currentTime.getTime() - lastScanTime.getTime();
			if (timeSinceLastScan <= AppConfig.getBarcodeScannerRepeatDelayMilliseconds()) {
				// Ignore it.
				return;
			}
		}

		scannedCode = barcodeValue;
		lastScanTime = new Date();

		// Store the value in shared prefs
		Prefs.getInstance().putString("pref_scanner_code", scannedCode);

		// Any accepted scan closes the scanner, so only one code is stored per visit.
		finishScanner();
	}

	// endregion

	// region Over ridden Methods
	@Override
	public void onBarcodeScanned(Barcode barcode) {
		handleScannedCode(barcode.getValue());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.barcode_scanner_fragment, container, false);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Permission results are forwarded to the child scanner fragment, which is the one asking
		// for camera access.
		Fragment playerFragment = getChildFragmentManager().findFragmentById(ResourceIds.barcode_scanner_container);
		if (playerFragment != null) {
			playerFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Clear out any previous results
		Prefs.getInstance().remove("pref_scanner_code");

		// Set the overlay message
		TextView scannerUnderlayMessage = (TextView) view.findViewById(ResourceIds.barcode_scanner_overlay_message);
		scannerUnderlayMessage.setText(getNav().getMessage());

		// This fragment passes itself as the listener, so scans arrive at onBarcodeScanned.
		Fragment barcodeFragment = ProductBase.getInstance().createBarcodeService().createScannerFragment(this);

		// Add scanner fragment to the container
		FragmentTransaction tx = getChildFragmentManager().beginTransaction();
		tx.replace(ResourceIds.barcode_scanner_container, barcodeFragment);
		tx.commit();
	}
	// endregion
}
