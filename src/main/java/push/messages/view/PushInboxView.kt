package push.messages.view

import core.fragment.BaseFragment

/**
 * Marks the fragment as the inbox view; it adds nothing to BaseFragment.
 */
interface PushInboxView : BaseFragment {
}
