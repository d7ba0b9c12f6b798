/*
 * Chat bubble holding a horizontal list of cards whose adapter comes from ChatModule. bindMessage
 * empties the row so a recycled holder never shows the previous message's cards; the cards then
 * arrive through bindChatMessageData as the message stream emits.
 */
package com.pritelor.library.feature.bot.view.chat;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.SimpleChatMessage;

import com.pritelor.library.feature.bot.view.chat.style.BubbleStyle;

class CompoundMessageViewHolder extends TextChatViewHolder {
    private CompoundItemAdapter adapter;

    CompoundMessageViewHolder(Activity activity, View itemView, ChatModule chatModule, BubbleStyle theme) {
        super(itemView, theme);
        RecyclerView compoundRecyclerView = itemView.findViewById(SimpleChatMessage.rv_compound_items);
        // The adapter is fetched once per holder and kept for every message this holder binds.
        adapter = chatModule.getCompoundMessageAdapter(activity);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        // The row measures itself by its items, so the bubble wraps them.
        layoutManager.setAutoMeasureEnabled(true);
        compoundRecyclerView.setLayoutManager(layoutManager);
        compoundRecyclerView.setAdapter(adapter);
    }

    @Override
    public void bindMessage(ChatMessageData messageData) {
        super.bindMessage(messageData);
        adapter.clearItems();
    }

    @Override
    protected void bindChatMessageData(ChatItem item) {
        super.bindChatMessageData(item);
        // Only a CompoundChatMessage fills the row; any other emitted item empties it.
        if (item instanceof CompoundChatMessage) {
            adapter.setItems(((CompoundChatMessage) item).getItems());
        } else {
            adapter.clearItems();
        }
    }

}
