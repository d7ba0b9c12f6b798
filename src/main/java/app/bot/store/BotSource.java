/*
 * Immutable holder for a bot source's name, created only from within this package.
 */
package app.bot.store;

public class BotSource {
    BotSource(long id, String name) {
        this.name = name;
    }

    private final String name;

    public String getName() {
        return name;
    }
}
