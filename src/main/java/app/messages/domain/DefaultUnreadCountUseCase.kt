/*
 * Exposes the repository's unread count as an Observable, emitting 0 instead of an error when the
 * count cannot be read.
 */
package app.messages.domain

import app.messages.data.MessageRepository
import io.reactivex.Observable

class DefaultUnreadCountUseCase(private val repository: MessageRepository) :
    UnreadCountUseCase {

    override val unreadCount: Observable<Int>
        get() = repository.getUnreadCount()
            .toObservable()
            .onErrorReturn { t -> 0 }

}
