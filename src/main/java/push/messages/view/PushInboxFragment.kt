/*
 * Shows the push inbox as an MVI list screen. List position changes go as intents to a view model
 * scoped to the activity. A presenter created on attach is refreshed on every resume and on each
 * time broadcast received between start and stop. The empty view gets separate empty and error
 * titles from the push config.
 */
package push.messages.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.pritelor.mvi.view.MviListFragment
import com.selbero.azimov.R
import com.selbero.azimov.analytics.screens.ScreenViewUtil
import com.selbero.azimov.view.emptyview.EmptyView
import app.core.model.Product
import push.PushAppComponent
import push.analytics.InboxScreenTracking
import push.messages.PushInboxScreenComponent
import push.messages.view.intent.MviInboxIntent
import push.messages.view.model.MessageViewModel
import push.messages.view.model.MviInboxViewModel
import push.messages.view.state.InboxViewState
import push.messages.view.state.PartialInboxViewState
import app.push.inbox.UnreadIndicatorColor
import java.lang.ref.WeakReference

open class PushInboxFragment :
        MviListFragment<MessageViewModel, MviInboxIntent, InboxViewState, PartialInboxViewState>(), PushInboxView {

    /**
     * Looked up from the Product singleton when the fragment is constructed; open so a subclass
     * can override it.
     */
    protected open val pushAppComponent: PushAppComponent =
        Product.getInstance().getModule(PushAppComponent::class.java)

    protected open val screenComponent: PushInboxScreenComponent =
        Product.getInstance().getComponent(PushInboxScreenComponent::class.java)

    /**
     * Scoped to the hosting activity, so fragments of that activity share one instance; built on
     * first access, which requires the fragment to be attached.
     */
    override val viewModel: MviInboxViewModel by lazy {
        ViewModelProvider(requireActivity(), screenComponent.inboxViewModelFactory)
               .get(MviInboxViewModel::class.java)
    }

    // Refreshes the list when the clock ticks or the system time is changed
    protected open val timeChangedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(baseContext: Context, intent: Intent) {
            // Relies on the presenter set in onAttach; the receiver is registered only from
            // onStart, which runs later.
            presenter.refresh()
        }
    }

    override fun getRecyclerView(view: View): RecyclerView {
        return view.findViewById(R.id.rv_push_inbox)
    }

    override fun clearListPosition() {
        // A null position clears the stored list position.
        viewModel.processIntent(MviInboxIntent.UpdateListPosition(null))
    }

    override fun updateListPosition(position: Int) {
        viewModel.processIntent(MviInboxIntent.UpdateListPosition(position))
    }

    protected fun trackScreenView() {
        // Nothing is tracked while nav is null; the tracking object holds the activity only
        // weakly.
        nav?.let {
            ScreenViewUtil.trackDetailScreenView(InboxScreenTracking(it, WeakReference(
                    requireActivity()
            )))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created here so it exists before onStart and onResume trigger refresh.
        presenter =
                PushInboxPresenter(ResourceTextProvider(context.resources),
                        UnreadIndicatorColor(context))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes every item other contributors added, so the inbox shows an empty options menu.
        menu.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_push_inbox, container, false)
    }

    override fun onResume() {
        super.onResume()
        presenter.refresh()
        trackScreenView()
    }

    override fun onStart() {
        super.onStart()
        // Time tick arrives once a minute and time changed on a clock change; both cause a
        // refresh. With no activity, nothing is registered.
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_TIME_TICK)
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED)
        activity?.registerReceiver(timeChangedReceiver, intentFilter)
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the registration in onStart.
        activity?.unregisterReceiver(timeChangedReceiver)
    }

    override fun getEmptyView(view: View): EmptyView {
        // The cast fails if the view with this id is not an EmptyView.
        val emptyView = view.findViewById<View>(R.id.ev_push_inbox) as EmptyView
        val pushConfig = pushAppComponent.pushConfig

        // One view for the empty state, one for the error state.
        EmptyView.Builder.setEmptyView(emptyView).apply {
            state(EmptyView.STATE_EMPTY)
            title(pushConfig.inboxEmptyStateTitle)
            done()
        }

        // A second builder pass on the same view configures the error state.
        EmptyView.Builder.setEmptyView(emptyView).apply {
            state(STATE_ERROR)
            title(pushConfig.messageErrorStateTitle)
            done()
        }
        return emptyView
    }
}
