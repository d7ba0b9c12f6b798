/*
 * Shadows WebView for Robolectric so that restoring from a null bundle returns null and restores
 * nothing, as on a device.
 */
package start

import android.os.Bundle
import android.webkit.WebBackForwardList
import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/**
 * The host's web view (robolectric.properties): as a device's, restoring from no saved state
 * restores nothing, where Robolectric's own reads the missing bundle.
 */
@Implements(WebView::class)
class HostWebView : ShadowWebView() {

    /**
     * A non-null bundle still goes to Robolectric's own restoreState.
     */
    @Implementation
    override fun restoreState(inState: Bundle?): WebBackForwardList? =
        if (inState == null) null else super.restoreState(inState)
}
