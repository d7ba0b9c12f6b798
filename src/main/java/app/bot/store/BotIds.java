/*
 * Builds and reads the string identifiers the bot store uses: a numeric bot id as text and back,
 * one system id per process, ids for a signed-in user or an anonymous device, and a hash that ties
 * an id to a trace string and a date. The only state is the system id, which is fixed once when
 * the class loads.
 */
package app.bot.store;

import android.content.Context;

import app.user.User;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CryptoUtils;

import java.util.Date;
import java.util.UUID;

public class BotIds {
    /**
     * The random UUID is drawn once at class load, so every call in a run returns the same value
     * and the next run gets a new one.
     */
    private final static String systemId = "system:::" + UUID.randomUUID().toString();

    public static String toIdString(long botId) {
        return "" + botId;
    }

    /**
     * Returns null instead of throwing when the text is too short for the substring or the
     * remainder is not a valid long.
     */
    public static Long parseId(String id) {
        if (id.startsWith("")) {
            try {
                return Long.valueOf(id.substring(6, id.length()));
            } catch (IndexOutOfBoundsException | NumberFormatException ex) {
                return null;
            }
        }
        return null;
    }

    public static String getSystemId() {
        return systemId;
    }

    public static String attendeeId(User user) {
        // A null user gives a null id rather than an exception.
        if (user == null) return null;
        return "attendees.attendee:::" + user.getId();
    }

    public static String anonymousId(Context context) {
        return "anonymous:::" + AppUtils.getUniqueId(context);
    }

    /**
     * The hash input is trace, then the date in epoch milliseconds, then id, joined in that order
     * into one string.
     */
    public static String hashOf(String id, String trace, Date dateId) {
        return CryptoUtils.hash(trace + dateId.getTime() + id);
    }
}
