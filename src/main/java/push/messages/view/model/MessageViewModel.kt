/*
 * Flattens a Message2 into the fields an inbox row binds. id, title and description may be null;
 * the presenter hides an empty description and matches rows by id.
 */
package push.messages.view.model

import app.messages.data.model.Message2
import java.util.Date

/**
 * One row of the inbox: a message's title, text, the time it was sent and whether it was read.
 */
data class MessageViewModel(
    val id: String?,
    val title: String?,
    val description: String?,
    val timeSent: Date,
    val read: Boolean
) {
    /**
     * MviInboxViewModel uses this constructor as a function reference to map each loaded message.
     */
    constructor(message: Message2) :
            this(message.id, message.title, message.description, message.timeSent, message.read)
}
