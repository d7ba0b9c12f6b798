package app.bot.domain;

import app.bot.message.BotMessageData;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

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
    Maybe<BotMessageData> observeItems(PageInfo pageInfo);
}
