package app.bot.domain;

import app.bot.message.BotMessageData;

import k.a.Flowable;
import k.a.m_2;

/**
 * repository for accessing [query, response] pairs and potentially
 * actions related to a page context ("introductions", "suggestions", cached messages, etc)
 */

public interface ItemRepository {
    Flowable<BotMessageData> getItems(String conversationId, PageInfo pageInfo, boolean ignoreCache);
    Flowable<BotMessageData> insertItem(BotMessageData chatMessage);
    Flowable<BotMessageData> updateItem(BotMessageData item);
    Flowable<BotMessageData> findItem(String guid);
    /**
     * Unlike the other methods this returns a different stream type that stays open for changes to
     * the page's messages.
     */
    m_2<BotMessageData> observeItems(PageInfo pageInfo);
}
