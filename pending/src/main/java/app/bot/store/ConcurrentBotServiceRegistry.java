package app.bot.store;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import k.a.h_2;

public class ConcurrentBotServiceRegistry implements BotServiceRegistry {
    private final Map<String, BotMessageRepository> services = new ConcurrentHashMap<>();

    @Override
    public void register(String name, BotMessageRepository service) {
        Objects.requireNonNull(service);
        services.put(name, service);
    }

    public BotMessageRepository find(String name) {
        return services.get(name);
    }

    @Override
    public h_2<BotApiResponse> dispatch(String name, BotQuery query) {
        BotMessageRepository service = find(name);
        if (service == null) {
            return h_2.a(new IllegalArgumentException("No Bot service registered with name: " + name));
        }

        if (query == null) {
            return h_2.p();
        } else {
            return service.queryMessages(query);
        }
    }
}
