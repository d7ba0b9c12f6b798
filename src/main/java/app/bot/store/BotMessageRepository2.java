/*
 * Reactive contract for a bot's messages, looked up by text or numeric bot id, plus watching,
 * inserting and updating single messages.
 */
package app.bot.store;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

public interface BotMessageRepository2 {
    Flowable<BotMessage> getMessagesForBot(String botId);
    Flowable<BotMessage> listMessages(long botId, boolean sorted);
    Maybe<BotMessage> observeMessage(long messageId);
    Flowable<BotMessage> insertMessage(BotMessage botMessage);
    Flowable<BotMessage> updateMessage(BotMessage botMessage);
}
