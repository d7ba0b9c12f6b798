/*
 * Holds one bot message as a data class that implements BotMessageData with String. The generated
 * equals, hashCode and copy cover all twelve fields.
 */
package app.bot.message

import i.f.o.a.c.p.content.MessageContent
import java.util.Date

/**
 * The intent, text, conversationId, context and additionalContent fields may be null. The ids,
 * type, status and both timestamps must be given.
 */
data class SimpleBotMessage(
        override val guid: String,
        override val messageType: String,
        override val messageStatus: String,
        override val intent: String?,
        override val receivedTimestamp: Date,
        override val sentTimestamp: Date,
        override val recipientGuid: String,
        override val senderGuid: String,
        override val text: String?,
        override val conversationId: String?,
        override val context: String?,
        override val additionalContent: List<MessageContent>?
) : BotMessageData<String>
