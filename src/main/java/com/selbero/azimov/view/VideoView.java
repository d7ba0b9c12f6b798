/*
 * A WebView that its constructor sets up to run JavaScript with a default chrome client, and that
 * holds playback until the user taps. setVideo only loads the url, and onMeasure ties the height
 * to the width.
 */
package com.selbero.azimov.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Plays a web video (a video endpoint url) inline, laid out at 16:9 of its width.
 */
public class VideoView extends WebView {

    public VideoView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setMediaPlaybackRequiresUserGesture(true);
        setWebChromeClient(new WebChromeClient());
    }

    /**
     * Load the video at the url.
     *
     * @param url the video endpoint
     */
    public void setVideo(String url) {
        loadUrl(url);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Integer division rounds down, so a width of 1080 gives 607 and 1600 gives 900. The
        // height is then forced as EXACTLY while the width spec passes through unchanged.
        final int height = width * 9 / 16;
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
