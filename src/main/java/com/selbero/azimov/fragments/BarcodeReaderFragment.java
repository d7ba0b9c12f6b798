package com.selbero.azimov.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pritelor.core.barcode.Barcode;
import com.pritelor.core.barcode.BarcodeGraphic;
import com.pritelor.core.barcode.BarcodeListener;
import com.pritelor.core.barcode.BarcodeProcessor;
import com.pritelor.core.barcode.CameraSource;
import com.pritelor.core.barcode.CameraSourcePreview;
import com.pritelor.core.barcode.GraphicOverlay;
import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.permission.PermissionHelper2;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.MessageFactory;
import com.selbero.azimov.util.SnackbarBuilder;

/**
 * Fragment that reads barcodes with the camera.
 */
public class BarcodeReaderFragment extends Fragment implements View.OnTouchListener, CompoundButton.OnCheckedChangeListener {

	private final static String TAG = "Barcode-reader";

	// intent request code to handle updating play services if needed.
	private static final int RC_HANDLE_GMS = 9001;

	/**
	 * This code must match the one checked in onRequestPermissionsResult.
	 */
	private static final int RC_HANDLE_CAMERA_PERM = 8;

	private CameraSource cameraSource;
	private CameraSourcePreview preview;
    private GraphicOverlay<BarcodeGraphic> graphicOverlay;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	private BarcodeListener barcodeListener;
	
	private Switch flashSwitch;
	private TextView noCameraText;
	
	private Barcode currentBarcode = null;
	
	private PermissionHelper2 cameraPermission = new PermissionHelper2(Manifest.permission.CAMERA);

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.barcode_capture, container, false);
		
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        Activity activity = getActivity();
        // The screen stays on while scanning, since no touch may happen between scans.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        preview = (CameraSourcePreview) view.findViewById(ResourceIds.preview);
		noCameraText = (TextView) view.findViewById(ResourceIds.tv_no_camera);
		flashSwitch = (Switch) view.findViewById(ResourceIds.use_flash);
	    graphicOverlay = (GraphicOverlay<BarcodeGraphic>) view.findViewById(ResourceIds.graphicOverlay);
		
		boolean autoFocus = true;
		boolean useFlash = false;
		
		// Check for the camera permission before accessing the camera.  If the
		// permission is not granted yet, request permission.
		if (cameraPermission.isGranted()) {
			// Without permission no camera source is made here; it is made in
			// onRequestPermissionsResult after a grant.
			createCameraSource(autoFocus, useFlash);
		} else {
			cameraPermission.request(StringResourceIds.error_message_camera_qr_reader, this, RC_HANDLE_CAMERA_PERM);
		}
		
 		gestureDetector = new GestureDetector(Controller.getAppContext(), new TapListener());
		scaleDetector = new ScaleGestureDetector(Controller.getAppContext(), new ScaleListener());

		view.setOnTouchListener(this);
		flashSwitch.setOnCheckedChangeListener(this);
	}
	
    /**
     * Creates the camera source with a barcode detector whose results are shown on the overlay.
     */
	@SuppressLint("InlinedApi")
    private void createCameraSource(boolean autoFocus, boolean useFlash) {
		Context context = Controller.getAppContext();
		
		// A barcode detector is created to track barcodes. Its results are passed
		// to the barcode processor, which draws them on the overlay.
		com.google.android.gms.vision.barcode.BarcodeDetector barcodeDetector = new com.google.android.gms.vision.barcode.BarcodeDetector.Builder(context).build();
		
		BarcodeListener listener = new BarcodeListener() {
			@Override
			public void onBarcodeScanned(final Barcode part) {
				// Detections arrive off the main thread; selection touches views and the listener,
				// so it is posted to the main thread.
				AppUtils.runOnMainThread(new Runnable() {
					@Override
					public void run () {
						selectBarcode(part);
					}
				});
			}
		};
		
		BarcodeProcessor bp = new BarcodeProcessor(graphicOverlay, listener);
		
		barcodeDetector.setProcessor(new com.google.android.gms.vision.MultiProcessor.Builder<>(bp).build());

		// When the detector is not yet usable the user is told, but the camera source is still
		// built and previews without results.
		if (!barcodeDetector.isOperational()) {
			Logger.warn(TAG, "Detector dependencies are not yet available.");

			MessageFactory.create().setMessage(StringResourceIds.barcode_detection_unsupported)
					.setDuration(SnackbarBuilder.SnackbarDuration.LONG).show();
		}

		CameraSource.Builder csb = new CameraSource.Builder(context, barcodeDetector);
		csb.setFacing(0);
		// The requested preview size of 1600 by 1600 at 30 frames per second is passed on to the
		// camera source as is.
		csb.setPreviewSize(1600, 1600);
		csb.setFps(30.0f);
		csb.setFocusMode(autoFocus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : null);
		csb.setFlashMode(useFlash ? Camera.Parameters.FLASH_MODE_TORCH : null);

		cameraSource = csb.build();
	}

	/**
	 * Restarts the camera.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Before the permission is granted no source exists, so the first start happens from the
		// permission result.
		if (cameraPermission.isGranted()) {
			startCameraSource();
		}
	}

	/**
	 * Stops the camera.
	 */
	@Override
	public void onPause() {
		super.onPause();
		
		if (preview != null) {
			preview.stop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (preview != null) {
			preview.release();
		}
	}

	/**
	 * Creates and starts the camera source once the camera permission is granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		if (requestCode == RC_HANDLE_CAMERA_PERM) {

			if (cameraPermission.allGranted(grantResults)) {
				Logger.debug(TAG, "Camera permission granted - initialize the camera source");
				// We have permission, so create the camerasource
				boolean autoFocus = true;
				boolean useFlash = false;

				createCameraSource(autoFocus, useFlash);
				startCameraSource();

			} else {
				cameraPermission.onDenied(getActivity());
			}
		}
	}

	/**
	 * Starts the camera source if it exists and shows the no-camera text when there is none.
	 */
	@SuppressLint("MissingPermission")
    private void startCameraSource() {

		// check that the device has play services available.
		int code = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
				Controller.getAppContext());
		// A non-zero code means play services are missing or outdated; the shown dialog lets the
		// user fix it, and the start is still tried.
		if (code != 0) {
			Dialog dlg = com.google.android.gms.common.GoogleApiAvailability.getInstance()
					.getErrorDialog(getActivity(), code, RC_HANDLE_GMS);
			dlg.show();
		}

		if (cameraSource != null && cameraPermission.isGranted()) {
			try {	
				preview.start(cameraSource, graphicOverlay);
			} catch (Exception e) {
				Logger.error(TAG, "Unable to start camera source.", e);
				// A source that failed to start is released and cleared, so the no-camera text is
				// shown below.
				cameraSource.release();
				cameraSource = null;
			}
		}
		
		if (noCameraText != null && preview != null) {
			if (cameraSource == null) {
				noCameraText.setVisibility(View.VISIBLE);
				preview.setVisibility(View.GONE);
			} else {
				noCameraText.setVisibility(View.GONE);
				preview.setVisibility(View.VISIBLE);
			}
		}
	}

	private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			return false;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		/**
		 * Zooms the camera by the scale factor of the finished gesture.
		 */
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			if (cameraSource != null) {
				// Zoom is applied once when the pinch ends, with the scale factor of the last
				// step, not on every step.
				cameraSource.zoom(detector.getScaleFactor());
			}
		}
	}

	private class TapListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			
			// A tap selects the barcode on the overlay; if one is already selected it is kept and
			// the tap is consumed.
			return selectBarcode(currentBarcode) || super.onSingleTapConfirmed(e);
		}
		
		/**
		 * Toggles the flash switch.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			
			if (flashSwitch != null) {
			  flashSwitch.setChecked(!flashSwitch.isChecked());
			}
			
			return true;
		}
	}

	/**
	 * Passes touch events to the scale and tap detectors.
	 *
	 * @see View.OnTouchListener#onTouch(View, MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Both detectors must see every event, so neither call may be skipped by short-circuit
		// evaluation.
		boolean b = scaleDetector.onTouchEvent(event);
		boolean c = gestureDetector.onTouchEvent(event);
	    return b || c;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.equals(flashSwitch) && cameraSource != null) {
			cameraSource.setFlashMode(isChecked ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		}
	}
	
	/**
	 * 
	 * Selects the first barcode on the overlay unless the given one is already selected
	 * 
	 * @param barcode - the barcode to check against the current one
	 * 
	 * @return true if a barcode is selected
	 */
	private boolean selectBarcode(Barcode barcode) {
		// A null barcode or one other than the current one makes the first graphic on the overlay
		// the new selection; passing the current barcode keeps it.
		if (barcode == null || barcode != currentBarcode) {
			BarcodeGraphic bg = graphicOverlay.getFirstGraphic();
			if (bg != null) {
				com.google.android.gms.vision.barcode.Barcode barcodeData = bg.getBarcode();
				if (barcodeData != null) {
					currentBarcode = new Barcode(barcodeData.rawValue);
					// The listener must be set through setBarcodeListener before a barcode can be
					// selected.
					barcodeListener.onBarcodeScanned(currentBarcode);
				} else {
					Logger.debug(TAG, "barcode data is null");
				}
			} else {
				Logger.debug(TAG, "no barcode detected");
			}
		}
		
		// True once any barcode has been selected, even if this call selected nothing new.
		return currentBarcode != null;
	}

	/**
	 * Set the barcode listener
	 *
	 * @param barcodeListener
	 */
	public void setBarcodeListener(BarcodeListener barcodeListener) { this.barcodeListener = barcodeListener; }
}
