/*
 * Turns the repository's message list into an Observable of the messages that are neither deleted
 * nor expired. Expiry is judged against a time fixed when the instance is built.
 */
package app.messages.domain

import app.messages.data.MessageRepository
import app.messages.data.model.Message2
import io.reactivex.Observable

/**
 * Filters out messages which have expired or are marked as deleted
 * @param currentTime the current time
 */
open class ActiveMessageListUseCase(
    private val repository: MessageRepository,
    private val currentTime: Long = System.currentTimeMillis()
) : MessageListUseCase {

    override val activeMessages: Observable<List<Message2>>
        get() = repository.getMessages()
            .map { messages ->
                messages.filter {
                    // With currentTime 1000, an expiry of 1000 is dropped and 1001 is kept, and a
                    // null expiry is always kept.
                    !it.deleted && it.expiry.let { expiry -> expiry == null || expiry.time > currentTime }
                }
            }
            .toObservable()

}
