/*
 * Keeps message repositories by name in a ConcurrentHashMap so registration, lookup and dispatch
 * can run on different threads, and routes each query to the repository registered under its name.
 */
package app.bot.store;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Flowable;

public class ConcurrentBotServiceRegistry implements BotServiceRegistry {
    private final Map<String, BotMessageRepository> services = new ConcurrentHashMap<>();

    @Override
    public void register(String name, BotMessageRepository service) {
        // A null service fails here at once; a null name also fails, inside ConcurrentHashMap.put.
        Objects.requireNonNull(service);
        // Registering a name again replaces the earlier repository.
        services.put(name, service);
    }

    public BotMessageRepository find(String name) {
        return services.get(name);
    }

    @Override
    public Flowable<BotApiResponse> dispatch(String name, BotQuery query) {
        BotMessageRepository service = find(name);
        // An unknown name becomes an error signal on the returned Flowable, not an exception
        // thrown to the caller; it is checked before the query, so a null query for an unknown
        // name still errors.
        if (service == null) {
            return Flowable.error(new IllegalArgumentException("No Bot service registered with name: " + name));
        }

        if (query == null) {
            return Flowable.empty();
        } else {
            return service.queryMessages(query);
        }
    }
}
