/*
 * Use case exposing active messages; ActiveMessageListUseCase drops deleted and expired ones.
 */
package app.messages.domain

import app.messages.data.model.Message2
import io.reactivex.Observable

interface MessageListUseCase : UseCase {

    /**
     * Returns an observable for the active messages
     */
    val activeMessages: Observable<List<Message2>>


}
