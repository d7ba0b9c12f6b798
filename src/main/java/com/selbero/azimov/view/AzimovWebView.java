/*
 * Adds one public, mutable flag to WebView for other classes to set and read; it starts false, and
 * nothing in this class reads it.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A web view of the app.
 */
public class AzimovWebView extends WebView {

    /**
     * Whether the page shown logs the user in inside the web view (set from the navigation).
     */
    public boolean loginInWebView;

    public AzimovWebView(Context context) {
        super(context);
    }

    public AzimovWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AzimovWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
