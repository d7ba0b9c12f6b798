/*
 * Shows one image in a zoomable TouchImageView that is built in code. It loads from the image URL
 * in the navigation arguments once the view exists.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ortiz.touchview.TouchImageView;
import com.selbero.azimov.util.ImageLoader;

/**
 * Displays images with touch functionality.
 */
public class TouchImageFragment extends BaseFragment2 {

	// region Fields
	private TouchImageView touchImage;
	// endregion

	// region Overridden Methods
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept in touchImage so onViewCreated can load into it; container's context is
		// used, so this assumes a non-null container.
		return touchImage = new TouchImageView(container.getContext());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		String imageUrl = getNav().getImageUrl();
		ImageLoader.ImageRequest.create(touchImage, imageUrl).load();
	}
	// endregion
}
