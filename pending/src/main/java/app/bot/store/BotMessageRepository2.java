package app.bot.store;

import k.a.h_2;
import k.a.m_2;

public interface BotMessageRepository2 {
    h_2<BotMessage> getMessagesForBot(String botId);
    h_2<BotMessage> listMessages(long botId, boolean sorted);
    m_2<BotMessage> observeMessage(long messageId);
    h_2<BotMessage> insertMessage(BotMessage botMessage);
    h_2<BotMessage> updateMessage(BotMessage botMessage);
}
