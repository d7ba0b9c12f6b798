/*
 * Turns inbox intents into partial states, each of which reduces the previous InboxViewState. The
 * initial Load intent emits Loading, then either Loaded with the mapped messages or Failed with
 * the error. Scroll positions pass straight through as ListPosition.
 */
package push.messages.view.model

import app.messages.domain.MessageListUseCase
import app.mvi.viewmodel.MviViewModel
import io.reactivex.Observable
import push.messages.view.intent.MviInboxIntent
import push.messages.view.state.InboxViewState
import push.messages.view.state.PartialInboxViewState

/**
 * The inbox's view model: loads the active messages first, and keeps the row the list is at.
 */
open class MviInboxViewModel(
    private val messageListUseCase: MessageListUseCase
) : MviViewModel<MviInboxIntent, InboxViewState, PartialInboxViewState>() {

    /**
     * Sends the intent from the view.
     */
    fun processIntent(intent: MviInboxIntent) = onIntent(intent)

    override fun mapIntent(intent: MviInboxIntent): Observable<PartialInboxViewState> = when (intent) {
        is MviInboxIntent.Load -> messageListUseCase.activeMessages
            .map<PartialInboxViewState> { messages -> PartialInboxViewState.Loaded(messages.map(::MessageViewModel)) }
            .onErrorReturn { PartialInboxViewState.Failed(it) }
            .startWith(PartialInboxViewState.Loading)
        is MviInboxIntent.UpdateListPosition ->
            Observable.just(PartialInboxViewState.ListPosition(intent.position))
    }

    override fun getInitialIntent(): MviInboxIntent = MviInboxIntent.Load()

    /**
     * The state starts as loading, matching the Load intent that is sent first.
     */
    override fun getInitialState(): InboxViewState = InboxViewState(loadingInProgress = true)
}
