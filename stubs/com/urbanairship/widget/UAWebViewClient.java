/*
 * Stand-in for the Urban Airship SDK's web view client (see com.urbanairship.widget.UAWebView).
 */
package com.urbanairship.widget;

import android.webkit.WebViewClient;

/**
 * Nothing is overridden, so pages get only WebViewClient's default handling, without the Urban
 * Airship action and JavaScript bridge that the SDK's client adds.
 */
public class UAWebViewClient extends WebViewClient {
}
