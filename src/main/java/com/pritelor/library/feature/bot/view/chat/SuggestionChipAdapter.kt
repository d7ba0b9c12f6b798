/*
 * Feeds a horizontal row of suggestion chips. It keeps the list of suggestion messages, inflates
 * one themed SuggestionChipViewHolder per item, and gives each holder the current listener so that
 * a tap reports its message. Every change replaces the whole list and redraws all chips.
 */
package com.pritelor.library.feature.bot.view.chat

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pritelor.library.feature.bot.R
import com.pritelor.library.feature.bot.view.chat.style.SuggestionChipStyle

/**
 * Adapter for suggestion chips.
 */
class SuggestionChipAdapter(private val messageTheme: SuggestionChipStyle) :
        RecyclerView.Adapter<SuggestionChipViewHolder>() {

    var onSuggestionListener: ChatMessageAdapter.OnMessageActionListener? = null
    private var messages: List<ChatMessageData> = listOf()

    /**
     * Setting this swaps in the new list and calls notifyDataSetChanged, so clearing the row or
     * adding one chip rebinds every item.
     */
    var suggestionMessages: List<ChatMessageData>
        get() = messages
        set(messages) {
            this.messages = messages
            notifyDataSetChanged()
        }

    fun clearMessages() {
        suggestionMessages = listOf()
    }

    fun addMessage(chatMessage: ChatMessageData) {
        // Builds a new list with the message appended and assigns it through the setter, which
        // triggers the full refresh.
        suggestionMessages += chatMessage
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionChipViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(
            R.layout.chat_message_chip_view,
            parent, false
        )
        return SuggestionChipViewHolder(view, messageTheme)
    }

    override fun onBindViewHolder(holder: SuggestionChipViewHolder, position: Int) {
        val currentChatMessage = messages[position]
        holder.onBind(currentChatMessage)
        holder.onSuggestionListener = onSuggestionListener
    }

    override fun getItemCount(): Int {
        return messages.size
    }
}
