/*
 * Shows a full-screen interstitial image and tells a host activity that implements
 * InterstitialListener when it should be dismissed. Each resume starts a load: it styles an
 * optional skip button, wires image clicks to open the configured link and track it, and renders
 * the image on an IO thread before showing it on the main thread. A shown image reveals the layout
 * and tracks an impression; a missing image or a render error instead tells the listener to close.
 * Pausing cancels pending renders, and destroying the view clears the image.
 */
package com.selbero.azimov.fragments;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbero.azimov.ColorRes;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DimenRes;
import com.selbero.azimov.DimenRes2;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.game.Analytics;
import com.selbero.azimov.game.AnalyticsEvent;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ImageLoader;

import analytics.AnalyticsComponent;
import app.analytics.usecase.EventTrackUseCase;
import com.selbero.azimov.util.Logger;
import app.info.ProductBase;
import app.config.AppConfig;
import shared.core.config.InterstitialImages;

import java.lang.ref.WeakReference;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

/**
 * A Fragment that shows an interstitial screen.
 */
public class InterstitialFragment extends BaseFragment2 {

    private RelativeLayout interstitialLayout;
    private ImageView interstitialImage;
    private TextView skipButton;
    private Bitmap interstitialBitmap;
    /**
     * A weak reference does not keep the activity reachable; it stays empty unless the attached
     * context implements the listener, so every use checks for null.
     */
    private WeakReference<InterstitialListener> listener = new WeakReference<>(null);
    private EventTrackUseCase adLoader;
    /**
     * Holds in-flight render subscriptions; clearing it in onPause disposes them so no result is
     * delivered after the fragment pauses.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private void loadInterstitial() {
        requestImage();
        showSkipButton();
        // The click URL is read once per load; clicks with no URL text open nothing but are still
        // tracked through adLoader.
        final String url = InterstitialImages.getClickUrl();
        interstitialImage.setOnClickListener(v -> {

            if (AppUtils.hasText(url)) {
                AppUtils.openUrl(getActivity(), url);
                Analytics.getInstance().track(AnalyticsEvent.INTERSTITIAL_CLICK);
            }
            adLoader.track(new AdInterstitialClickEvent(url), InterstitialClickTracking.INSTANCE);
        });
    }

    private void requestImage() {
        // Before layout the view reports zero size, so the screen size is used instead; e.g. a
        // 0-width view on a 1080x1920 screen requests 1080x1920.
        int width = interstitialImage.getWidth();
        int height = interstitialImage.getHeight();
        if (width == 0 || height == 0) {
            width = ImageLoader.getScreenWidth(Controller.getAppContext());
            height = ImageLoader.getScreenHeight(Controller.getAppContext());
        }

        final ImageLoader.Size size = new ImageLoader.Size(width, height);
        // Rendering runs off the main thread and the result is shown back on it; errors are
        // reported and then close the interstitial like a missing image.
        disposables.add(Observable.just(size)
                .map(size1 -> renderImage(size1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> showImage(result), e -> {
                    Logger.report("Interstitial_F", e.getMessage(), e);
                    showImage(null);
                }));

    }

    private void showSkipButton() {
        // The button is left as laid out unless the config enables it; the theme then supplies its
        // colours, text, size, style and alignment rule.
        if (AppConfig.isInterstitialSkipButtonEnabled()) {
            Context cxt = getAppContext();
            skipButton.setBackgroundColor(ThemeResources.getColor(cxt, ColorRes.interstitial_skip_bgColor));
            skipButton.setText(ThemeResources.getString("interstitial_skip_text"));
            skipButton.setTextSize(ThemeResources.getDimension("interstitial_skip_textSize", DimenRes.interstitial_skip_textSize));
            skipButton.setTypeface(null, ThemeResources.getIntegerResource("interstitial_skip_textStyle", DimenRes2.interstitial_skip_textStyle));
            skipButton.setTextColor(ThemeResources.getColor(cxt, ColorRes.interstitial_skip_textColor));
            ViewGroup.LayoutParams params = skipButton.getLayoutParams();
            // The alignment rule can only be added when the button sits in a RelativeLayout; other
            // parent layouts keep their params.
            if (params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params)
                        .addRule(ThemeResources.getIntegerResource("interstitial_skip_textAlign", DimenRes2.interstitial_skip_textAlign));
            }

            skipButton.setOnClickListener(v -> {
              InterstitialListener listener = InterstitialFragment.this.listener.get();
              if (listener!=null){
                listener.onInterstitialClosed();
              }
            });
            skipButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean shouldRegisterBus() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a context implementing InterstitialListener is kept; otherwise close requests go
        // nowhere.
        if (context instanceof InterstitialListener) {
            listener = new WeakReference<InterstitialListener>((InterstitialListener) context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adLoader = ProductBase.getInstance().getModule(AnalyticsComponent.class).getEventTrackUseCase();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_interstitial, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (interstitialImage != null) {
            // The image view is cleared first so it does not draw a bitmap that is about to be
            // recycled.
            interstitialImage.setImageBitmap(null);
        }
        if (interstitialBitmap != null && !interstitialBitmap.isRecycled()) {
            interstitialBitmap.recycle();
            interstitialBitmap = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        disposables.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading runs on every resume, so coming back from a pause renders the image again and
        // tracks another impression.
        loadInterstitial();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        interstitialLayout = view.findViewById(ResourceIds.interstitial_layout);
        interstitialImage = interstitialLayout.findViewById(ResourceIds.interstitial_image);
        skipButton = interstitialLayout.findViewById(ResourceIds.interstitial_skip);
        // The layout stays hidden until showImage has a drawable to display.
        interstitialLayout.setVisibility(View.GONE);
    }


    private Drawable renderImage(ImageLoader.Size size) {
        Context cxt = Controller.getAppContext();
        Resources res = cxt.getResources();
        final Bitmap bitmap;
        // In landscape a landscape bitmap is tried first; in portrait, or when that returns null,
        // the regular bitmap is loaded, and if that is also null the fallback resource drawable is
        // used.
        if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bitmap = InterstitialImages.loadLandscapeBitmap(size.getWidth(), size.getHeight());
        } else {
            bitmap = null;
        }
        Bitmap finalBitmap = (bitmap != null) ? bitmap : InterstitialImages.loadBitmap(size.getWidth(), size.getHeight());
        final Drawable d;
        if (finalBitmap == null) {
            d = ResourceLookup.loadDrawable(cxt, InterstitialImages.getFallbackImageResId());
        } else {
            d = new BitmapDrawable(res, finalBitmap);
        }
        return d;

    }

    private void showImage(Drawable d) {
        // A null drawable or an unbound image view closes the interstitial instead of showing it.
        if (interstitialImage != null && d != null) {

            interstitialImage.setImageDrawable(d);
            interstitialLayout.setVisibility(View.VISIBLE);
            adLoader.track(new AdInterstitialImpressionEvent(), InterstitialImpressionTracking.INSTANCE);
        } else {
            InterstitialListener listener = this.listener.get();
            if (listener != null) {
                listener.onInterstitialClosed();
            }
        }
    }

    /**
     * Implemented by the hosting activity; called from skip clicks and from empty or failed image
     * loads.
     */
    public interface InterstitialListener {
        /**
         * Called when the interstitial should be dismissed
         */
        void onInterstitialClosed();
    }

}
