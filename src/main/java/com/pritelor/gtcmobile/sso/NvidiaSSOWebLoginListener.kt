package com.pritelor.gtcmobile.sso

import android.net.Uri
import android.webkit.WebView
import com.pritelor.core.dialog.WebLoginDialog
import com.pritelor.core.util.UriSanitizer
import com.pritelor.gtcmobile.SsoConfig
import com.selbero.azimov.callbacks.BooleanCallback
import com.selbero.azimov.util.ConnectionChecker
import com.selbero.azimov.util.CryptoUtils
import com.selbero.azimov.util.Logger

/**
 * Uses redirections in a web view to handle SSO login
 *
 */
internal class NvidiaSSOWebLoginListener(
    private val onFinishListener: BooleanCallback,
    private val config: SsoConfig,
    private val onAuthRetrieved: (authHeader: String, accountSyncToken: String) -> Unit,
    private val onErrorOccurred: () -> Unit
) : WebLoginDialog.Listener {

  companion object {

    private const val TAG: String = "NvidiaSSOWebLoginListener"

    // Salt appended to the token before hashing it into the auth header
    private const val PRIVATE_KEY: String = "YOUR_TOKEN_SALT"
  }

  // region methods

  /**
   * Issue a cancelled message
   */
  override fun onCancelled() {
    this.onErrorOccurred()
    this.onFinishListener.onResult(false)
  }

  /**
   * Handle a page that was redirect
   *
   * @param view the web view
   * @param url the url it redirected to
   */
  override fun handleRedirect(view: WebView, url: String): Boolean {
    // A URL that does not parse to a hierarchical URI cannot carry query parameters, so it ends
    // the login as a failure and the redirect is consumed.
    val uri = Uri.parse(url)

    if (!uri.isHierarchical) {
      this.onFinishListener.onResult(false)
      return true
    }

    // Only a redirect whose full text begins with the configured redirect path can carry the
    // token; any other page falls through to the web view.
    if (uri.toString().startsWith(this.config.getFullRedirectPath())) {
      val token: String? = uri.getQueryParameter(this.config.tokenParameter())

      if (token != null) {
        // The header is derived from the token plus the fixed salt, while the raw token is passed
        // on separately as the sync token.
        val authHeader = CryptoUtils.hash(token + PRIVATE_KEY)

        this.onAuthRetrieved(authHeader, token)
        this.onFinishListener.onResult(true)
        return true
      }

      // The expected path without the token parameter reports a failed result.
      this.onFinishListener.onResult(false)
    }

    // Any other redirect lets the web view load the page itself; a page on the way reports nothing.
    return false
  }

  /**
   * We don't need the page HTML
   *
   * @param view the web view
   * @param url the url (we don't change it)
   */
  override fun wantsHtml(view: WebView, url: String): Boolean {
    return false
  }

  /**
   * We don't handle HTML
   */
  override fun handleHtml(html: String): Boolean {
    return false
  }

  /**
   * When the web view fails, we log the error, notify both callbacks and then
   * check the connection
   *
   * @param view the web view
   * @param errorCode the error code
   * @param description a message string
   */
  override fun onFailed(
    view: WebView,
    errorCode: Int,
    description: String,
    failingUrl: String
  ) {

    // The failing URL is sanitized before logging so its query values are kept out of the log.
    val uri = Uri.parse(failingUrl)

    Logger.log(TAG, "$errorCode: $description: ${UriSanitizer.sanitize(uri)}")
    this.onErrorOccurred()
    this.onFinishListener.onResult(false)
    // The connection check runs after both callbacks, so the listeners already see the failure
    // before it runs.
    ConnectionChecker.checkConnection()
  }

  // endregion
}
