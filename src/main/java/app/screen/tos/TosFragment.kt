/*
 * Shows the bundled terms-of-service page in a WebView with agree and disagree buttons, and opens
 * any other link followed from that page in a Chrome custom tab. onCreate gets the TosUseCase from
 * the registered TosComponent, reads the more-info URI and binds the custom tabs service, which
 * pre-warms that URI. onViewCreated finds the views, and onActivityCreated, which runs after it,
 * attaches the link-intercepting client and loads the page. Agreeing records the choice with the
 * URI and then goes back or follows the navigation redirect. Disagreeing, or a back press the use
 * case says should finish, closes the whole task.
 */
package app.screen.tos

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.core.content.ContextCompat
import app.info.ProductBase
import com.selbero.azimov.Loader
import com.selbero.azimov.R
import com.selbero.azimov.agenda.Nav
import com.selbero.azimov.content.EventBus
import com.selbero.azimov.fragments.BaseFragment2

class TosFragment : BaseFragment2() {
  private lateinit var webView: WebView
  private lateinit var btnAgree: Button
  private lateinit var btnDisagree: Button
  private lateinit var tosUseCase: TosUseCase
  private lateinit var customTabsIntent: CustomTabsIntent
  private lateinit var tosUri: Uri
  private var serviceConnection: CustomTabsServiceConnection? = null

  override fun getTitle(): CharSequence? {
    // Falls back to the resource title when the base title is null or empty.
    return super.getTitle()?.takeIf { it.isNotEmpty() } ?: appResources.getString(R.string.terms_of_service_title)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Without an attached context the page is not loaded.
    val ctx = context ?: return
    // Relies on customTabsIntent from setupChromeTab in onCreate and on webView from
    // onViewCreated, both of which run earlier.
    webView.webViewClient = TosWebViewClient(ctx, customTabsIntent)
    webView.loadUrl("file:///android_asset/terms_of_service/index.html")
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Look up the TosComponent
    val component = ProductBase.getInstance().getComponent(TosComponent::class.java)
    tosUseCase = component.provideTosUseCase()

    // Read the TOS more-info URI from string resources
    tosUri = Uri.parse(getString(R.string.terms_of_service_more_info_uri))

    // The URI must not be blank
    require(tosUri.toString().isNotBlank()) {
      "No value found for 'terms_of_service_more_info_uri'"
    }

    // Setup CustomTabs helper service for Chrome tab
    setupChromeTab(tosUri)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.fragment_tos, container, false)
  }

  override fun onDestroy() {
    super.onDestroy()
    // Unbinds only when setupChromeTab stored a connection and a context is still attached.
    serviceConnection?.let { conn ->
      context?.unbindService(conn)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    webView = view.findViewById<WebView>(R.id.wv_tos)!!
    btnAgree = view.findViewById<Button>(R.id.btn_agree)!!
    btnDisagree = view.findViewById<Button>(R.id.btn_disagree)!!

    // Transparent WebView background
    webView.setBackgroundColor(0x00000000)

    btnAgree.setOnClickListener { onAgreeClicked() }
    btnDisagree.setOnClickListener { onDisagreeClicked() }
  }

  private fun setupChromeTab(uri: Uri) {
    // Resolve color resource from context if available
    val color = context?.let { ctx ->
      ContextCompat.getColor(ctx, R.color.terms_of_service_actionbar_bg)
    }

    // The intent is built only when a context resolved the toolbar color.
    if (color != null) {
      val builder = CustomTabsIntent.Builder()
      builder.setToolbarColor(color)
      builder.addDefaultShareMenuItem()
      builder.setShowTitle(true)
      customTabsIntent = builder.build()
    }

    // Create a service connection for the CustomTabs helper
    val connection = TosCustomTabsConnection(uri)
    // Kept so onDestroy can unbind it.
    serviceConnection = connection

    // Bind to Chrome's custom tabs service
    CustomTabsClient.bindCustomTabsService(requireContext(), "com.android.chrome", connection)
  }

  override fun handleBackPressed(): Boolean {
    // Returning true tells the caller the back press was consumed. Returning false leaves default
    // handling.
    return if (tosUseCase.shouldFinishOnBackPress()) {
      // Close all activities of the task
      activity?.finishAffinity()
      true
    } else {
      false
    }
  }

  /**
   * The fragment does not subscribe to the event bus, though onAgreeClicked still posts to it.
   */
  override fun shouldRegisterBus(): Boolean = false

  private fun onAgreeClicked() {
    tosUseCase.agree(tosUri)
    val url = getNav()?.redirect?.toString()
    // Without a redirect, agreeing leaves the screen as a back press would.
    if (url.isNullOrBlank()) {
      activity?.onBackPressed()
    } else {
      // In-app navigation posts a Nav event. Otherwise the main activity is started with the URL
      // as its data.
      if (Loader.inAppNavigation) {
        EventBus.instance.post(Nav(Uri.parse(url)))
      } else {
        val ctx = context ?: return
        val intent = Intent(ctx, Loader.getMainActivityClass())
        intent.data = Uri.parse(url)
        ctx.startActivity(intent)
      }
    }
  }

  private fun onDisagreeClicked() {
    tosUseCase.disagree()

    // Close all activities of the task
    activity?.finishAffinity()
  }

  private class TosWebViewClient(
    private val context: Context,
    private val customTabsIntent: CustomTabsIntent
  ) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
      // Every URL other than the bundled index page is sent to the custom tab, and true stops the
      // WebView loading it. For example, an https link tapped on the page opens in the tab while
      // the WebView stays on the index.
      val intercepted = url != "file:///android_asset/terms_of_service/index.html"
      if (intercepted) {
        customTabsIntent.launchUrl(context, Uri.parse(url))
      }
      return intercepted
    }
  }

  private class TosCustomTabsConnection(
    private val uri: Uri
  ) : CustomTabsServiceConnection() {
    override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
      // Warms up the browser and hints the more-info URI so a later launch can start faster. A
      // null session skips the hint.
      client.warmup(0)
      val session = client.newSession(null)
      session?.mayLaunchUrl(uri, null, null)
    }

    override fun onServiceDisconnected(name: ComponentName) {
    }
  }

  companion object
}
