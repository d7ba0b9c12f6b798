/*
 * Ties the inbox screen together: its fragment, path and menu row, and a view model factory. The
 * factory wraps the push component's repository in ActiveMessageListUseCase and hands it to
 * MviInboxViewModel. It ignores the requested class and always builds an MviInboxViewModel, so it
 * serves only that view model.
 */
package push.messages

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.drawer.menu.holder.MenuItemViewHolderFactory
import app.drawer.menu.holder.StandardMenuItemVH
import app.messages.domain.ActiveMessageListUseCase
import app.mvi.viewmodel.MviViewModelFactory
import app.ticket.BarcodeContract
import push.messages.view.PushInboxFragment
import push.messages.view.model.MviInboxViewModel

/**
 * The inbox screen ("/richpush"): the list of the push service's messages that are neither
 * deleted nor expired. Its menu row is a standard one.
 */
open class PushInboxScreenComponent(protected val pushComponent: BasePushComponent) : BarcodeContract {

    /**
     * Builds the inbox's view model over the push service's messages.
     */
    open val inboxViewModelFactory: ViewModelProvider.Factory = object : MviViewModelFactory() {
        // The cast is unchecked because create must return T while the factory always builds
        // MviInboxViewModel.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            MviInboxViewModel(ActiveMessageListUseCase(pushComponent.messageRepository)) as T
    }

    /**
     * Returns a new fragment on every call.
     */
    override fun getFragment(): Fragment = PushInboxFragment()

    override fun getPath(): String = "/richpush"

    override fun getDetails(): MenuItemViewHolderFactory = StandardMenuItemVH

    override fun init() {
    }
}
