/*
 * Static lookups of module settings, read from Settings2 on every call; the class cannot be
 * instantiated.
 */
package app.config;

import com.selbero.azimov.Settings2;

/**
 * Which optional modules the event uses.
 */
public final class ModuleInfo {

    private ModuleInfo() {
    }

    /**
     * @return the name of the event's ticketing manager, or null when the event sells no tickets
     */
    public static String getTicketingManager() {
        return Settings2.getString("CONFIG_ticketing_manager");
    }
}
