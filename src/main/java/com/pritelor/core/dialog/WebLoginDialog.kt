/*
 * Shows a full-screen dialog whose WebView loads the login url with JavaScript on and leaves the
 * login flow to a Listener. The client asks the listener about each url the page navigates to and,
 * once a page finishes, whether it wants that page's HTML, which it then pulls by running a
 * script. A true answer from handleRedirect or handleHtml dismisses the dialog, and load errors go
 * to onFailed and dismiss it too. dismiss() does not fire the cancel listener, so only cancelling
 * the dialog reaches onCancelled.
 */
package com.pritelor.core.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import com.selbero.azimov.R
import org.json.JSONArray

/**
 * A dialog showing a web login page: the redirects of the page go to the [Listener], which
 * decides whether the login ended there. The dialog closes when a redirect is handled or the page
 * fails to load; closing it otherwise cancels the login.
 */
open class WebLoginDialog(
    activity: Activity,
    private val url: String,
    private val listener: Listener
) : Dialog(activity) {

    /**
     * The client and the script callback call these from the UI thread.
     */
    interface Listener {

        /**
         * @return true when the redirect to [url] ended the login (the page is not loaded)
         */
        fun handleRedirect(view: WebView, url: String): Boolean

        fun onFailed(view: WebView, errorCode: Int, description: String, failingUrl: String)

        fun onCancelled()

        /**
         * @return true when the listener wants the HTML of the page at [url]
         */
        fun wantsHtml(view: WebView, url: String): Boolean

        /**
         * @return true when the HTML ended the login
         */
        fun handleHtml(html: String): Boolean
    }

    init {
        // Only a cancel, such as the back key, reaches this; the dismiss calls below never report
        // a cancel.
        setOnCancelListener { listener.onCancelled() }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, as Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_web_login)
        // Set after the content so the dialog fills the screen rather than wrapping the page.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val title = findViewById<TextView>(R.id.tv_url)
        val progress = findViewById<ProgressBar>(R.id.pb_loading)
        val webView = findViewById<WebView>(R.id.wv_web_view)
        // The HTML extraction in onPageFinished needs JavaScript, hence the lint suppression.
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = LoginWebViewClient(title, progress)
        webView.loadUrl(url)
    }

    private inner class LoginWebViewClient(
        private val title: TextView,
        private val progress: ProgressBar
    ) : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Returning true stops the WebView's own load of url, so a handled redirect never
            // renders; false lets the page load as usual.
            if (listener.handleRedirect(view, url)) {
                dismiss()
                return true
            }
            return false
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progress.visibility = View.VISIBLE
            // The url shows as the header until onPageFinished puts the page title there.
            title.text = url
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            progress.visibility = View.GONE
            // A missing or empty title keeps the url shown since the page started.
            view.title?.takeIf { it.isNotEmpty() }?.let { title.text = it }

            if (listener.wantsHtml(view, url)) {
                // Runs PAGE_HTML in the page; its result arrives in the callback on the UI thread.
                view.evaluateJavascript(PAGE_HTML) { result ->
                    // The script's result comes JSON-encoded: a quoted string, or null.
                    val html = if (result == null || result == "null") "" else JSONArray("[$result]").getString(0)
                    if (listener.handleHtml(html)) {
                        dismiss()
                    }
                }
            }
        }

        @Deprecated("Reports the main frame's failures on every API level")
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            // Reports first, then closes; since this is a dismiss and not a cancel, a failure is
            // never also reported as a cancel.
            listener.onFailed(view, errorCode, description, failingUrl)
            dismiss()
        }
    }

    private companion object {
        /**
         * Written as an expression so evaluateJavascript returns the whole document markup as its
         * result.
         */
        const val PAGE_HTML = "(function() { return document.documentElement.outerHTML; })()"
    }
}
