/*
 * Maps names to message repositories and forwards a query to the named one.
 */
package app.bot.store;

import io.reactivex.Flowable;

public interface BotServiceRegistry {
    void register(String name, BotMessageRepository source);
    Flowable<BotApiResponse> dispatch(String name, BotQuery query);
}
