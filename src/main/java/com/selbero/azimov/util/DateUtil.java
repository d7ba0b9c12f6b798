package com.selbero.azimov.util;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The two time zones the app shows times in: the device's and the event's (festival) zone.
 */
public final class DateUtil {

    private DateUtil() {
    }

    public static TimeZone deviceTimeZone() {
        return TimeZone.getDefault();
    }

    /**
     * @return the event's time zone ({@link DateUtils#getTimeZone()})
     */
    public static TimeZone getFestivalTimeZone() {
        return DateUtils.getTimeZone();
    }

    /**
     * @return the short name of the event's time zone, e.g. "CEST"
     */
    public static String timeZoneLabel() {
        TimeZone zone = getFestivalTimeZone();
        return zone.getDisplayName(zone.inDaylightTime(new java.util.Date()), TimeZone.SHORT, Locale.getDefault());
    }
}
