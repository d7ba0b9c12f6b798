/*
 * Immutable compound bot message whose payload is a possibly null list of results.
 */
package app.agenda.items

import i.f.o.a.c.p.content.MessageContent
import app.bot.message.BotMessageData
import java.util.Date

data class CompoundBotMessage(
    override val guid: String,
    override val messageStatus: String,
    override val intent: String?,
    override val receivedTimestamp: Date,
    override val sentTimestamp: Date,
    override val recipientGuid: String,
    override val senderGuid: String,
    override val text: String?,
    val results: List<CompoundBotResult>?,
    override val conversationId: String?,
    override val context: String?,
    override val additionalContent: List<MessageContent>?
) : BotMessageData<List<CompoundBotResult>> {
    /**
     * Fixed to "compound" for every instance, since no constructor argument can set it.
     */
    override val type = "compound"


    /**
     * A null results list reads as an empty list here, so callers can iterate without a null
     * check.
     */
    val resolvedResults
        get() = results ?: emptyList()
}
