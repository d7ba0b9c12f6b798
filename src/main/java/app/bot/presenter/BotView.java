/*
 * Defines what the chat presenter asks of its screen: bulk history display, adding or updating
 * single messages, highlighting a pending one, loading, progress and connectivity indicators, and
 * the activity used to launch links.
 */
package app.bot.presenter;

import android.app.Activity;

import com.pritelor.library.feature.bot.view.chat.ChatMessageData;

import app.core.view.BaseView;

import java.util.List;

interface BotView extends BaseView<List<ChatMessageData>> {

    void addMessage(ChatMessageData item);

    void setConnected(boolean connected);

    void updateMessage(ChatMessageData message);

    void showMessages(List<ChatMessageData> messages);

    void highlightMessage(ChatMessageData pendingMessage);

    Activity getActivity();

    void showLoading();

    /**
     * Shows that the last message is on its way.
     */
    void showProgress();

    void hideProgress();

}
