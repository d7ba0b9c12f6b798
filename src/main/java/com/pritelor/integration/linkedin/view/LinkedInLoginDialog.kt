/*
 * Shows an authorization page in a WebView inside a dialog and passes its loading events to an
 * AuthListener. onCreate binds the views, installs OAuthWebViewClient and a chrome client that
 * copies non-empty page titles into the toolbar text, then loads the URL. The web view client
 * shows the progress bar and the host as title when a page starts, and hides the bar and shows the
 * page title when it finishes. It skips loading any URL the listener wants to handle itself. The
 * dismissed flag, set once by dismiss, keeps the client from touching the views after the dialog
 * is gone.
 */
package com.pritelor.integration.linkedin.view

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import com.pritelor.core.dialog.WebLoginDialog
import com.pritelor.integration.linkedin.R

open class LinkedInLoginDialog(
    activity: Activity,
    url: String,
    private val listener: AuthListener
) : WebLoginDialog(activity, url, listener) {

    private lateinit var webView: WebView
    private lateinit var tvUrl: TextView
    private lateinit var progressbar: ProgressBar
    private val authUrl: String = url
    /**
     * Set only by dismiss; OAuthWebViewClient reads it so page callbacks that arrive after
     * dismissal leave the views alone.
     */
    private var dismissed: Boolean = false

    override fun dismiss() {
        // Repeated calls are ignored, so super.dismiss runs at most once per dialog instance.
        if (dismissed.not()) {
            dismissed = true
            super.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        tvUrl = findViewById(R.id.tv_url)
        progressbar = findViewById(R.id.pb_loading)
        webView = findViewById(R.id.wv_web_view)

        webView.settings.setBuiltInZoomControls(false)
        // The client holds this dialog so it can update the progress bar and titles as pages load.
        webView.webViewClient = OAuthWebViewClient(this, listener)
        webView.webChromeClient = object : WebChromeClient() {

            override fun onReceivedTitle(
                view: WebView,
                title: String
            ) {
                super.onReceivedTitle(view, title)

                if (title.isNotEmpty()) {
                    tvUrl.text = title
                }
            }

        }
        // Loads the authorization URL given to the dialog.
        webView.loadUrl(authUrl)
    }

    fun setToolbarTitle(text: String) {
        tvUrl.text = text
    }

    fun showProgress() {
        progressbar.visibility = View.VISIBLE
    }

    fun hideProgress() {
        progressbar.visibility = View.GONE
    }

    /**
     * With these defaults a listener never takes over a URL and never consumes HTML, so every page
     * loads in the web view.
     */
    interface AuthListener : WebLoginDialog.Listener {

        // Only failures of the main frame are reported to the listener
        fun onFailed(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            if (request.isForMainFrame) {
                onFailed(
                    view, error.errorCode,
                    error.description.toString(),
                    request.url.toString()
                )
            }
        }

        override fun wantsHtml(view: WebView, url: String): Boolean = false

        override fun handleHtml(html: String): Boolean = false

    }

    private class OAuthWebViewClient(
        private val dialog: LinkedInLoginDialog,
        private val listener: AuthListener
    ) : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)

            // Guarded because a page can finish loading after the dialog was dismissed.
            if (!dialog.dismissed) {
                dialog.hideProgress()
                dialog.setToolbarTitle(view.title)
            }
        }

        override fun onPageStarted(
            view: WebView,
            url: String,
            bitmap: Bitmap?
        ) {
            // Pages the listener handles itself are not loaded
            if (listener.wantsHtml(view, url)) {
                view.stopLoading()
                return
            }

            // The title becomes only the host part of the URL, so the path and query are not
            // shown.
            if (!dialog.dismissed) {
                dialog.showProgress()

                val uri = Uri.parse(url)
                dialog.setTitle(uri.host)
            }

            super.onPageStarted(view, url, bitmap)
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            super.onReceivedError(view, request, error)
            // Every error is forwarded; the listener's default onFailed drops those not for the
            // main frame.
            listener.onFailed(view, request, error)
        }

        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String
        ): Boolean {
            // Returning true cancels the navigation, so a URL the listener wants is never loaded
            // here; onPageStarted makes the same check for loads that get that far.
            return if (listener.wantsHtml(view, url)) {
                true
            } else {
                false
            }
        }

    }

}
