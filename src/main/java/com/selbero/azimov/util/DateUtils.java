/*
 * Converts between Date values and the text forms that the event database and the backend use,
 * always in a fixed US locale. Every parse and format builds a fresh strict SimpleDateFormat, in
 * the event zone read from AppConfig or in UTC. The general parse tries the three forms in a fixed
 * order and gives null when none fits. Parser and IsoDateFormat only hold the Date from that
 * parse; IsoDateFormat also formats it back as UTC.
 */
package com.selbero.azimov.util;

import android.content.Context;
import android.text.TextUtils;

import app.config.AppConfig;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the event database and the backend write them. The database holds event-local times as
 * "yyyy-MM-dd HH:mm:ss" in the event's time zone (CONFIG_default_timezone); the backend takes ISO
 * 8601 times in UTC.
 */
public final class DateUtils {

    /** The database form of a date and time. */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** The other form the backend sends: ISO 8601 without a zone, in the event's time zone. */
    public static final String ALTERNATE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /** ISO 8601 in UTC, as the server takes it. */
    public static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    private DateUtils() {
    }

    /**
     * @return the event's time zone; the device's zone when the event names none or an unknown one
     */
    public static TimeZone getTimeZone() {
        // The zone id is read from AppConfig on every call, so a config change applies to the next
        // parse or format.
        String id = AppConfig.getDefaultTimezone();
        if (TextUtils.isEmpty(id)) {
            return TimeZone.getDefault();
        }
        TimeZone zone = TimeZone.getTimeZone(id);
        // getTimeZone answers GMT for an id it does not know
        if ("GMT".equals(zone.getID()) && !"GMT".equals(id)) {
            return TimeZone.getDefault();
        }
        return zone;
    }

    public static Date now() {
        return new Date();
    }

    /**
     * @return the hour the schedule's day starts at (0 for midnight)
     */
    public static int getDayStartHour() {
        return AppConfig.getScheduleHourDayStart();
    }

    public static boolean is24HourFormat(Context context) {
        return android.text.format.DateFormat.is24HourFormat(context);
    }

    /**
     * @return a short time-of-day format in the given zone
     */
    public static DateFormat getDateFormat(TimeZone timeZone) {
        // Unlike the fixed patterns below, this form follows the device's locale.
        DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        format.setTimeZone(timeZone);
        return format;
    }

    private static SimpleDateFormat format(String pattern, TimeZone timeZone) {
        // Locale.US keeps the digits and separators fixed whatever the device language is.
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // over. A fresh instance per call avoids sharing SimpleDateFormat, which is not
        // thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        format.setTimeZone(timeZone);
        return format;
    }

    private static Date parse(String value, String pattern, TimeZone timeZone) {
        // Covers both null and "".
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            // DateFormat.parse(String) needs only a prefix of the text to match, so trailing
            // characters after a full match are ignored.
            return format(pattern, timeZone).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Parses a database date ("yyyy-MM-dd HH:mm:ss", event time zone).
     *
     * @return the date, or null when the value is empty or in another form
     */
    public static Date parseDate(String value) {
        return parse(value, DATE_FORMAT, getTimeZone());
    }

    /**
     * Parses the backend's other form ("yyyy-MM-dd'T'HH:mm:ss", event time zone).
     *
     * @return the date, or null when the value is empty or in another form
     */
    public static Date parseAlternateDate(String value) {
        return parse(value, ALTERNATE_DATE_FORMAT, getTimeZone());
    }

    /**
     * Parses a date in any of the forms the app meets: the database form, ISO 8601 in UTC, and
     * ISO 8601 without a zone.
     *
     * @return the date, or null when no form fits
     */
    public static Date parse(String value) {
        Date date = parseDate(value);
        if (date == null) {
            // The UTC form is tried before the zone-less one. The zone-less pattern would match a
            // "...Z" value's prefix, ignore the "Z", and read the time as event-local instead of
            // UTC.
            date = parse(value, ISO_FORMAT, TimeZone.getTimeZone("UTC"));
        }
        if (date == null) {
            date = parseAlternateDate(value);
        }
        return date;
    }

    /**
     * Same as {@link #parse(String)}.
     */
    public static Date toDate(String value) {
        return parse(value);
    }

    /**
     * @return the database form of the date, or null for no date
     */
    public static String formatDate(Date date) {
        // Null in, null out; otherwise the time is written in the event zone.
        return date == null ? null : format(DATE_FORMAT, getTimeZone()).format(date);
    }

    /**
     * Same as {@link #formatDate(Date)}.
     */
    public static String format(Date date) {
        return formatDate(date);
    }

    /**
     * @return ISO 8601 in UTC, or null for no date
     */
    public static String formatIso(Date date) {
        // The time is always written in UTC with a literal "Z", whatever the event zone is.
        return date == null ? null : format(ISO_FORMAT, TimeZone.getTimeZone("UTC")).format(date);
    }

    /**
     * The form the server takes: ISO 8601 in UTC.
     */
    public static String formatForServer(Date date) {
        return formatIso(date);
    }

    /**
     * A parsed database date.
     */
    public static final class Parser {

        private final Date date;

        private Parser(Date date) {
            this.date = date;
        }

        public static Parser parse(String value) {
            // Goes through the general parse, so all three forms are accepted, not just the
            // database one.
            return new Parser(DateUtils.parse(value));
        }

        /**
         * @return the date, or null when the value did not parse
         */
        public Date toDate() {
            return date;
        }
    }

    /**
     * A date in ISO 8601 (UTC) form, as the favourite and feedback sync send it.
     */
    public static final class IsoDateFormat {

        private final Date date;

        private IsoDateFormat(Date date) {
            this.date = date;
        }

        /**
         * Reads any form {@link DateUtils#parse(String)} reads.
         */
        public static IsoDateFormat parse(String value) {
            // A value that fits no form leaves the date null, and format() then gives null.
            return new IsoDateFormat(DateUtils.parse(value));
        }

        public static IsoDateFormat now() {
            return new IsoDateFormat(DateUtils.now());
        }

        public Date toDate() {
            return date;
        }

        /**
         * @return ISO 8601 in UTC, or null when the value did not parse
         */
        public String format() {
            return formatIso(date);
        }
    }
}
