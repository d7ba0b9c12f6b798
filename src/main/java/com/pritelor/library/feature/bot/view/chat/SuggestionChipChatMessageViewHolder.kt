/*
 * Shows a row of suggestion chips inside one chat item and fills it live from a stream of chat
 * items rather than from a single bind. The holder owns its own SuggestionChipAdapter on a
 * horizontal list. setChatMessageData subscribes on the main thread, and each emission either
 * appends a chip or clears the row. onBind only empties the row, so the stream must be set
 * afterwards to refill it.
 */
package com.pritelor.library.feature.bot.view.chat

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritelor.library.feature.bot.R
import com.pritelor.library.feature.bot.view.chat.style.SuggestionChipStyle
import com.selbero.azimov.util.Logger
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

/**
 * Holds a view for chat suggestions
 */
internal class SuggestionChipChatMessageViewHolder(
    itemView: View,
    messageTheme: SuggestionChipStyle
) : RecyclerView.ViewHolder(itemView) {

    private val recyclerView: RecyclerView = itemView.findViewById<RecyclerView>(R.id.rv_suggestion_items)!!
    private val adapter: SuggestionChipAdapter = SuggestionChipAdapter(messageTheme)
    private var disposable: Disposable? = null

    init {
        val linearLayoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
    }

    fun setOnSuggestionListener(onSuggestionListener: ChatMessageAdapter.OnMessageActionListener?) {
        adapter.onSuggestionListener = onSuggestionListener
    }

    fun onBind() {
        adapter.clearMessages()
    }

    fun setChatMessageData(messageDataObservable: Flowable<ChatItem>?) {
        // Drops the previous subscription first, so a recycled holder stops receiving chips for
        // the item it showed before. A null stream leaves the holder with no subscription.
        disposable?.dispose()
        messageDataObservable?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeBy(
                onError = { throwable -> Logger.log(TAG, throwable.toString()) },
                onNext = { subscriptionBind(it) }
            )
            ?.also { disposable = it }
    }

    /**
     * Sets the chat message data in the view holder.
     */
    private fun subscriptionBind(chatMessageData: ChatItem) {
        // A SuggestionMessageData adds one chip; any other item arriving empties the whole row.
        if (chatMessageData is SuggestionMessageData) {
            adapter.addMessage(chatMessageData.suggestion)
        } else {
            adapter.clearMessages()
        }
    }

    companion object {
        private const val TAG = "SuggestionChipChatVH"
    }
}
