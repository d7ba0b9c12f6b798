/*
 * Shows one large image loaded from the navigation's target URL, with a progress indicator until
 * it loads. onViewCreated finds both views before onActivityCreated starts the load, and the load
 * callback hides the indicator.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.callbacks.BooleanCallback;
import com.selbero.azimov.util.ImageLoader;

/**
 * Display a big image.
 */
public class ImageViewFragment extends BaseFragment2 {

    private ImageView imageView;

    private View progressBar;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Load the image
        String url = getNav().getTargetUrl();
        // The fragment needs navigation with a target URL; imageView is already set, because
        // Android runs onViewCreated before onActivityCreated.
        ImageLoader.ImageRequest request = ImageLoader.ImageRequest.of(imageView, url);
        request.onLoaded(new BooleanCallback() {
            @Override
            public void onChanged(Boolean result) {
                // The indicator is hidden whatever Boolean the loader reports, so a failed load
                // also removes the spinner.
                progressBar.setVisibility(View.GONE);
            }
        });
        request.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_view_image, container, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imageView = (ImageView) view.findViewById(ResourceIds.iv_image);
        progressBar = view.findViewById(ResourceIds.pb_loading);
    }
}
