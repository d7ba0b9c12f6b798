/*
 * Each case changes only its own fields of the previous state, so later partials keep earlier
 * results. Loading and Failed leave the shown messages in place, and ListPosition changes nothing
 * but the position.
 */
package push.messages.view.state

import app.mvi.viewmodel.MviPartialState
import push.messages.view.model.MessageViewModel

/**
 * A change of the inbox state.
 */
sealed class PartialInboxViewState : MviPartialState<InboxViewState>() {

    /** The messages are being read; those shown stay until they come. */
    object Loading : PartialInboxViewState() {
        /**
         * Clears an earlier error so that it does not show while loading again.
         */
        override fun reduce(previousState: InboxViewState): InboxViewState =
            previousState.copy(loadingInProgress = true, failure = null)
    }

    /** The messages came. */
    data class Loaded(val messages: List<MessageViewModel>) : PartialInboxViewState() {
        override fun reduce(previousState: InboxViewState): InboxViewState =
            previousState.copy(messages = messages, loadingInProgress = false, failure = null)
    }

    /** The messages could not be read. */
    data class Failed(val error: Throwable) : PartialInboxViewState() {
        /**
         * Messages are kept, so a failed reload still shows the last list next to the error.
         */
        override fun reduce(previousState: InboxViewState): InboxViewState =
            previousState.copy(loadingInProgress = false, failure = error)
    }

    /** The row the list is at, or null once the list was scrolled there. */
    data class ListPosition(val position: Int?) : PartialInboxViewState() {
        /**
         * A null position is stored as is, which clears the row to scroll to.
         */
        override fun reduce(previousState: InboxViewState): InboxViewState =
            previousState.copy(listPosition = position)
    }
}
