/*
 * Reactive contract for loading one bot with its sources, intent actions, and introduction and
 * suggestion messages, optionally sorted.
 */
package app.bot.store;

import io.reactivex.Flowable;

public interface BotRepository {
    Flowable<DataBot> getBot(long botId);
    Flowable<BotSource> getSources(long botId);
    Flowable<BotMessage> getIntroductionMessages(String botId, long botIdLong, boolean sorted);
    Flowable<BotAction> getIntentActions(long botId);
    Flowable<BotMessage> getSuggestionMessages(String botId, long botIdLong, boolean sorted);
}
