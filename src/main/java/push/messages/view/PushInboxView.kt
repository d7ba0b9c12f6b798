/*
 * Marker interface for the inbox screen, adding nothing to BaseFragment.
 */
package push.messages.view

import app.core.view.BaseFragment

interface PushInboxView : BaseFragment {
}
