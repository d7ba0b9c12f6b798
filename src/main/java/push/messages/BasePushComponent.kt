/*
 * Gives the inbox its message repository; PushInboxScreenComponent builds the inbox use case over
 * it.
 */
package push.messages

import app.messages.data.MessageRepository

/**
 * The push service's part of the inbox: the repository its messages are read from.
 */
abstract class BasePushComponent {

    abstract val messageRepository: MessageRepository
}
