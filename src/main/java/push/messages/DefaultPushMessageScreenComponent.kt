/*
 * Serves the single-message screen under the path that PushInboxPresenter navigates to when a row
 * is tapped. Subclasses supply only the fragment; the menu row is standard and init does nothing.
 */
package push.messages

import androidx.fragment.app.Fragment
import app.drawer.menu.holder.MenuItemViewHolderFactory
import app.drawer.menu.holder.StandardMenuItemVH
import app.ticket.BarcodeContract

/**
 * The screen of one push message ("/richpushmessage"); the push service gives the fragment that
 * shows the message. Its menu row is a standard one.
 */
abstract class DefaultPushMessageScreenComponent : BarcodeContract {

    abstract override fun getFragment(): Fragment

    override fun getPath(): String = "/richpushmessage"

    override fun getDetails(): MenuItemViewHolderFactory = StandardMenuItemVH

    override fun init() {
    }
}
