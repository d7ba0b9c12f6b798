package app.bot.store;

import k.a.h_2;

public interface BotRepository {
    h_2<DataBot> getBot(long botId);
    h_2<BotSource> getSources(long botId);
    h_2<BotMessage> getIntroductionMessages(String botId, long botIdLong, boolean sorted);
    h_2<BotAction> getIntentActions(long botId);
    h_2<BotMessage> getSuggestionMessages(String botId, long botIdLong, boolean sorted);
}
