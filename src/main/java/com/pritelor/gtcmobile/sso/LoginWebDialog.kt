/*
 * Web login dialog that, once the base dialog has created its views, turns on DOM storage for the
 * wv_web_view WebView so pages relying on it can work.
 */
package com.pritelor.gtcmobile.sso

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import com.pritelor.core.dialog.WebLoginDialog
import com.pritelor.gtcmobile.R

class LoginWebDialog(
    activity: Activity,
    url: String,
    listener: WebLoginDialog.Listener
) : WebLoginDialog(
    activity,
    url,
    listener
) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val webView = findViewById<WebView>(R.id.wv_web_view)

        webView.settings.setDomStorageEnabled(true)
    }
}
