/*
 * Builds one image view per banner in the constructor, loads each picture and wires each tap to
 * open the banner's url, while startRotation and stopRotation drive ViewFlipper's timed flipping.
 * Each picture that loads is reported to the listener so the owner can resize around it. The
 * fragment supplies only the context.
 */
package com.selbero.azimov.view;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.content.BannerAd;
import com.selbero.azimov.util.ImageLoader;

import java.util.List;

/**
 * Shows a list's banners one after the other while rotating, each for the given time; a tap
 * opens the banner's page.
 */
public class BannerAdFlipper extends ViewFlipper {

    /**
     * Hears of a banner picture that was drawn, so the list can make room for it.
     */
    public interface OnBannerRenderedListener {
        void onBannerRendered(View img);
    }

    public BannerAdFlipper(Fragment fragment, List<BannerAd> ads, int durationMs, OnBannerRenderedListener listener) {
        // requireContext throws when the fragment is not attached, so the flipper must be built
        // while the fragment is attached.
        super(fragment.requireContext());
        for (final BannerAd ad : ads) {
            final ImageView image = new ImageView(getContext());
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setContentDescription(ad.getName());
            image.setOnClickListener(v -> open(ad));
            addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageLoader.ImageRequest.of(image, ad.getPictureUrl())
                    .onLoaded(loaded -> {
                        // loaded is a Boolean that may be null, so it is checked before unboxing;
                        // a failed load or a missing listener reports nothing.
                        if (loaded != null && loaded && listener != null) {
                            listener.onBannerRendered(image);
                        }
                    })
                    .load();
        }
        // A zero or negative duration keeps ViewFlipper's default interval.
        if (durationMs > 0) {
            setFlipInterval(durationMs);
        }
    }

    /**
     * Starts showing the banners in turn (a single banner just stays).
     */
    public void startRotation() {
        // With zero or one child flipping never starts, so an empty list or a lone banner just
        // stays as it is.
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    public void stopRotation() {
        stopFlipping();
    }

    private void open(BannerAd ad) {
        String url = ad.getUrl();
        // A banner with no url ignores taps.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the start work even when the context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // When no app can show the url, the exception is caught and the tap does nothing.
            getContext().startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // no app opens the banner's page
        }
    }
}
