package com.selbero.azimov.util;

import com.selbero.azimov.Controller;

import java.text.SimpleDateFormat;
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
     * @return a time-of-day format in the given zone, "HH:mm" or "h:mm a" as the device shows
     * times
     */
    public static java.text.SimpleDateFormat getCustomTimeFormat(TimeZone timeZone) {
        boolean is24 = DateUtils.is24HourFormat(com.selbero.azimov.Controller.getAppContext());
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(is24 ? "HH:mm" : "h:mm a", Locale.getDefault());
        format.setTimeZone(timeZone);
        return format;
    }

    /**
     * @return the short name of the event's time zone, e.g. "CEST"
     */
    public static String timeZoneLabel() {
        TimeZone zone = getFestivalTimeZone();
        return zone.getDisplayName(zone.inDaylightTime(new java.util.Date()), TimeZone.SHORT, Locale.getDefault());
    }

}
