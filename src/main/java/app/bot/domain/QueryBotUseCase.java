package app.bot.domain;

import app.bot.message.BotMessageData;

import io.reactivex.Flowable;
import io.reactivex.Observable;

public interface QueryBotUseCase {
    Flowable<Flowable<BotMessageData>> query(String guid, PageInfo pageInfo, String conversationId);
    /**
     * Like query, but builds the request context from the page's latest stored message before
     * running.
     */
    Flowable<Flowable<BotMessageData>> queryDeferred(String guid, PageInfo pageInfo, String conversationId);


    /**
     * replay cache of the query results from the last 30 seconds (at most 10)
     */
    Observable<Flowable<BotMessageData>> getReplay();
}
