/*
 * Holds the immutable state the inbox renders and exposes it to generic paged lists through
 * PagedViewState. Each PartialInboxViewState produces a copy with only its own fields changed.
 */
package push.messages.view.state

import app.mvi.viewmodel.PagedViewState
import push.messages.view.model.MessageViewModel

/**
 * The inbox as shown: its messages, whether they are loading, the error that stopped them, and
 * the row to scroll to (null for none).
 */
data class InboxViewState(
    val messages: List<MessageViewModel> = emptyList(),
    val loadingInProgress: Boolean = false,
    val failure: Throwable? = null,
    val listPosition: Int? = null
) : PagedViewState<MessageViewModel> {

    /**
     * The error stays until a Loading or Loaded partial clears it.
     */
    override fun getError(): Throwable? = failure

    override fun isLoading(): Boolean = loadingInProgress

    override fun getPosition(): Int? = listPosition

    override fun getItems(): List<MessageViewModel> = messages
}
