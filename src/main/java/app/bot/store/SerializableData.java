/*
 * Contract for objects that turn their state into a string and rebuild it from such a string.
 */
package app.bot.store;

public interface SerializableData {
    String serialize();
    void deserialize(String data);
}
