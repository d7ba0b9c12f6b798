package app.bot.store;

import k.a.h_2;

public interface BotServiceRegistry {
    void register(String name, BotMessageRepository source);
    h_2<BotApiResponse> dispatch(String name, BotQuery query);
}
