/*
 * Shows a plain text chat bubble. The constructor styles the text and card once from BubbleStyle,
 * the bind overrides write the message text, and each alpha hook fades only the card.
 */
package com.pritelor.library.feature.bot.view.chat

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.pritelor.library.feature.bot.R
import com.pritelor.library.feature.bot.view.chat.style.BubbleStyle

/**
 * Holds a chat message view.
 */
open class TextChatViewHolder(itemView: View, textTheme: BubbleStyle) : BaseMessageViewHolder(
    itemView,
    textTheme
) {

    /**
     * Exposed as plain protected fields so subclasses, including ones written in Java, can reach
     * them.
     */
    @JvmField
    protected val messageText: TextView = itemView.findViewById<View>(R.id.tv_message) as TextView
    @JvmField
    protected val messageCard: CardView = itemView.findViewById<View>(R.id.cv_message) as CardView

    init {
        messageText.textSize = textTheme.textSize
        messageText.setTypeface(messageText.typeface, textTheme.textStyle)
        messageText.setTextColor(textTheme.textColor)
        messageCard.radius = textTheme.cornerRadius
        messageCard.setCardBackgroundColor(textTheme.backgroundColor)
    }

    /**
     * Sets the chat message in the view holder.
     *
     * @param currentChatMessage the message to set.
     */
    override fun bindMessage(currentChatMessage: ChatMessageData) {
        messageText.text = currentChatMessage.text
    }

    /**
     * All three alpha overrides do the same thing: they set the alpha of the bubble card only.
     */
    override fun updateCardAlpha(alpha: Float) {
        messageCard.alpha = alpha
    }

    override fun setCardAlpha(alpha: Float) {
        messageCard.alpha = alpha
    }

    override fun applyCardAlpha(alpha: Float) {
        messageCard.alpha = alpha
    }

    override fun bindChatMessageData(chatMessageData: ChatItem) {
        // The base class does its part of the binding first, and then the text is taken from the
        // ChatItem itself.
        super.bindChatMessageData(chatMessageData)
        messageText.text = chatMessageData.text
    }
}
