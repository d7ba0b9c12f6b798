/*
 * Reads the event name from settings on each call, passing an empty default for events that set
 * none.
 */
package app.core.config;

import com.selbero.azimov.Settings2;

/**
 * The event's own facts, kept in its settings under INFO_ keys.
 */
public final class EventInfo {

    private EventInfo() {
    }

    /**
     * @return the event's name, empty when unset
     */
    public static String getEventName() {
        return Settings2.getString("INFO_event_name", "");
    }
}
