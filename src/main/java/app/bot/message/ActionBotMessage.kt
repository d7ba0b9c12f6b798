package app.bot.message

import android.net.Uri
import i.f.o.a.c.p.content.MessageContent
import java.util.Date

/**
 * Bot actions [BotMessage] data
 *
 * Contains an action link along with regularly expected BotMessage fields that should be displayed to the user
 */
data class ActionBotMessage(

        /**
         * A unique ID
         */
        override val guid: String,

        /**
         * The message status
         */
        override val messageStatus: String,

        /**
         * An intent value
         */
        override val intent: String?,

        /**
         * The time the message was received
         */
        override val receivedTimestamp: Date,

        /**
         * The time the message was sent
         */
        override val sentTimestamp: Date,

        /**
         * The message recipient
         */
        override val recipientGuid: String,

        /**
         * The message sender
         */
        override val senderGuid: String,

        /**
         * Message body
         */
        override val text: String?,

        /**
         * Message data [uri]
         */
        override val data: Uri,

        /**
         * An (optional) [conversationId]
         */
        override val conversationId: String?,

        /**
         * A (optional) context to be used by sending application
         */
        override val context: String?,

        /**
         * A nullable list of [MessageContent] that will be present depending on the [intent]
         */
        override val additionalContent: List<MessageContent>?

) : BotMessageData<Uri> {
    /**
     * Every instance reports "action" regardless of intent, so the type no longer says which
     * provider produced it; the intent field still carries that.
     */
    override val type: String
        get() = "action"
}
