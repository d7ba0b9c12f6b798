/*
 * Feeds the chat RecyclerView: an ordered list of messages followed by one extra slot that holds
 * the loading indicator. Each message's getPosition value is used as a bit-flag view type that
 * picks the bubble layout, the content stub layout and the holder class. Binding then sets sender
 * grouping, thumbnail, state and the live item stream through BaseMessageViewHolder, and wires the
 * listener for that holder kind. The add, update, remove, replace and prepend methods each fire
 * the matching notify call so animations line up with the list.
 */
package com.pritelor.library.feature.bot.view.chat;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;

import lib.bot.chat.app.resources.LayoutResources;
import app.resources.SimpleChatMessage;

import com.pritelor.library.feature.bot.view.chat.style.BubbleStyle;
import com.selbero.azimov.util.ImageRequest;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends RecyclerView.Adapter {

    private final Activity activity;
    private final ChatModule chatModule;
    private final OnLinkClickListener linkClickListener;
    private final OnMessageActionListener messageActionListener;
    private final OnMessageClickListener messageClickListener;

    private boolean loadingVisible;
    private List<ChatMessageData> messages = new ArrayList<>();

    public interface OnLinkClickListener {

        void onLinkClick(ChatMessageData data, Uri linkUri);
    }

    public interface OnMessageActionListener {

        void onMessageAction(ChatMessageData data);
    }

    public interface OnMessageClickListener {

        void onMessageClick(ChatMessageData messageData);
    }

    /**
     * The three listeners are read from chatModule once, here, into final fields.
     */
    public ChatMessageAdapter(Activity activity, ChatModule chatModule) {
        this.activity = activity;
        this.chatModule = chatModule;
        this.linkClickListener = chatModule.getActionListener();
        this.messageActionListener = chatModule.getOnSuggestionListener();
        this.messageClickListener = chatModule.getOnMessageRetryListener();
    }

    /**
     * Appends after the last message, so the insert lands just before the loading slot, which
     * moves down by one.
     */
    public void addMessage(ChatMessageData messageData) {
        int position = messages.size();
        this.messages.add(messageData);
        notifyItemInserted(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the messages belong to the trailing loading slot, which uses view type 0.
        if (position >= messages.size()) {
            return 0;
        }

        ChatMessageData messageData = messages.get(position);
        return messageData.getPosition();
    }

    public void updateMessage(ChatMessageData messageData) {
        // indexOf relies on ChatMessageData.equals and replaces only the first match; a message
        // not in the list is ignored.
        int index = messages.indexOf(messageData);
        if (index > -1) {
            messages.set(index, messageData);
            notifyItemChanged(index);
        }
    }

    // View type flags: 0x1000000 user message, 0x10000 tile content, 0x10 compound,
    // 0x100 image, 0x1000 action; 1052672 is the suggestion chip row.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        RecyclerView.ViewHolder holder;

        if (viewType == 0) {
            View view = inflater.inflate(LayoutResources.chat_header_view, parent, false);
            holder = new ProgressViewHolder(view);
        } else if (1052672 == viewType) {
            View view = inflater.inflate(LayoutResources.chat_suggestion_chip_message_view, parent, false);
            holder = new SuggestionChipChatMessageViewHolder(view, chatModule.getSuggestionChipMessageTheme());
        } else {
            int viewIdRes;
            ViewGroup messageView;
            BubbleStyle theme;
            // The sender bit picks the bubble layout and its theme; that theme is passed on only
            // to compound and plain text holders.
            if ((viewType & 0x1000000) == 0x1000000) {
                viewIdRes = LayoutResources.chat_message_view_user;
                theme = chatModule.getUserTextMessageTheme(activity);
            } else {
                viewIdRes = LayoutResources.chat_message_view;
                theme = chatModule.getDefaultTextMessageTheme(activity);
            }
            int secondLayoutIdRes;
            if ((viewType & 0x10000) == 0x10000) {
                secondLayoutIdRes = LayoutResources.chat_message_tile_content;
            } else {
                secondLayoutIdRes = LayoutResources.chat_message_text_content;
            }
            // The chosen content layout is inflated into the bubble's ViewStub before any holder
            // is built, so each holder finds its views already present.
            messageView = (ViewGroup) inflater.inflate(viewIdRes, parent, false);
            ViewStub viewStub = messageView.findViewById(SimpleChatMessage.vs_message_content);
            viewStub.setLayoutResource(secondLayoutIdRes);
            viewStub.setLayoutInflater(inflater);
            viewStub.inflate();

            // Holder checks run in this order and the first matching bit wins: e.g. 0x1000110
            // gives a user bubble with text content wrapped in a compound holder, not an image
            // holder.
            if (0x10 == (viewType & 0x10)) {
                ViewGroup jointView = (ViewGroup) inflater.inflate(LayoutResources.chat_compound_message_view, parent, false);

                ViewStub stub = jointView.findViewById(SimpleChatMessage.vs_message);
                // The bubble takes the stub's place at the same child index, so it keeps the
                // stub's position among the compound layout's children.
                int index = jointView.indexOfChild(stub);
                jointView.removeViewAt(index);
                jointView.addView(messageView, index);
                holder = new CompoundMessageViewHolder(activity, jointView, chatModule, theme);
            } else if (0x100 == (viewType & 0x100)) {
                holder = new ChatImageViewHolder(messageView, chatModule.getActionMessageTheme(activity));
            } else if (0x1000 == (viewType & 0x1000)) {
                holder = new ChatActionViewHolder(messageView, chatModule.getActionMessageTheme(activity));
            } else if (0x10000 == (viewType & 0x10000)) {
                holder = new TileChatMessageViewHolder(messageView, chatModule.getTileMessageTheme(activity));
            } else {
                holder = new TextMessageViewHolder(messageView, theme);
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Positions 0 to messages.size() - 1 are messages; the last position is the loading slot.
        if (position < messages.size()) {

            ChatMessageData messageData = messages.get(position);
            boolean sameSender = false;
            // Consecutive messages with equal titles are grouped; compound holders and the first
            // message are never grouped.
            if (position > 0 && !(holder instanceof CompoundMessageViewHolder)) {
                ChatMessageData previousMessage = messages.get(position - 1);
                sameSender = messageData.getTitle().equals(previousMessage.getTitle());
            }

            if (holder instanceof BaseMessageViewHolder) {
                bindMessageView((BaseMessageViewHolder) holder, messageData, sameSender);
            }

            // At most one listener branch runs per holder, chosen by the first type that matches.
            if (holder instanceof ChatImageViewHolder) {
                ((ChatImageViewHolder) holder).setUriListener(linkClickListener);
            } else if (holder instanceof ChatActionViewHolder) {
                ((ChatActionViewHolder) holder).setActionListener(messageActionListener);
            } else if (holder instanceof TextMessageViewHolder) {
                ((TextMessageViewHolder) holder).setOnMessageClickListener(messageClickListener);
            } else if (holder instanceof SuggestionChipChatMessageViewHolder) {
                SuggestionChipChatMessageViewHolder listViewHolder = (SuggestionChipChatMessageViewHolder) holder;
                listViewHolder.onBind();
                listViewHolder.setOnSuggestionListener(messageActionListener);
                listViewHolder.setChatMessageData(messageData.getItems());
            } else if (holder instanceof TileChatMessageViewHolder) {
                ((TileChatMessageViewHolder) holder).setOnActionListener(linkClickListener);
            }
        } else if (holder instanceof ProgressViewHolder) {
            // The loading slot is bound here, and again whenever setLoadingVisible notifies its
            // position.
            int visible = loadingVisible ? View.VISIBLE : View.GONE;
            ((ProgressViewHolder) holder).progressBar.setVisibility(visible);
        }
    }

    /**
     * A grouped message hides its thumbnail with INVISIBLE, so it still takes space and bubbles
     * stay aligned, and drops its top margin to 0; otherwise the margin comes from the default
     * theme padding.
     */
    private void bindMessageView(BaseMessageViewHolder holder, ChatMessageData messageData, boolean sameSender) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.contentLayout.getLayoutParams();

        if (sameSender) {
            int padding = 0;
            holder.thumbView.setVisibility(View.INVISIBLE);
            layoutParams.setMargins(layoutParams.leftMargin, padding, layoutParams.rightMargin, layoutParams.bottomMargin);
        } else {
            //noinspection ConstantConditions
            int padding = chatModule.getDefaultTextMessageTheme(holder.contentLayout.getContext()).getPadding();
            layoutParams.setMargins(layoutParams.leftMargin, padding, layoutParams.rightMargin, layoutParams.bottomMargin);
            holder.thumbView.setVisibility(View.VISIBLE);
            // getViewType supplies the resource shown in the thumbnail; a non-null image URI then
            // starts a load into the same view.
            holder.thumbView.setImageResource(messageData.getViewType());
            Uri imageUri = messageData.getImageUri();
            if (imageUri != null) {
                ImageRequest.fromUri(holder.thumbView, imageUri).load();
            }
        }
        // Margins edited in place only take effect once the params are set back on the view.
        holder.contentLayout.setLayoutParams(layoutParams);
        // The tag lets TextMessageViewHolder.onClick report this message when the card or the
        // retry view is tapped.
        holder.contentLayout.setTag(messageData);

        // Order matters: the state from getCount is applied right away, and the item stream
        // subscribed last reapplies state from each ChatItem it emits.
        holder.bindMessage(messageData);
        holder.applyStateAlpha(messageData.getCount());
        holder.bindMessageSource(messageData.getItems());
    }

    @Override
    public int getItemCount() {
        // One extra slot for the loading indicator, so an empty list still has a count of 1.
        return messages.size() + 1;
    }

    public void replaceMessages(List<ChatMessageData> messageList) {
        // Keeps the caller's list itself rather than a copy, and redraws every row.
        this.messages = messageList;
        notifyDataSetChanged();
    }

    /**
     * Prepends: the given list gets the current messages appended and then becomes the backing
     * list, so the caller's list is changed. E.g. 2 new plus 3 existing gives 5, with 2 inserted
     * at 0.
     */
    public void setMessages(List<ChatMessageData> messageList) {
        int position = messageList.size();
        messageList.addAll(messages);
        this.messages = messageList;
        notifyItemRangeInserted(0, position);
    }

    public void removeMessage(ChatMessageData messageData) {
        // Removes only the first equal message; a message not in the list is ignored.
        int index = messages.indexOf(messageData);
        if (index > -1) {
            messages.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void setLoadingVisible(boolean loadingVisible) {
        // Notifies only on a real change; the loading slot always sits at index messages.size().
        if (loadingVisible != this.loadingVisible) {
            this.loadingVisible = loadingVisible;
            notifyItemChanged(messages.size());
        }
    }
}
