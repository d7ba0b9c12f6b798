/*
 * Collects a time, a granularity and a date format through chained setters, then freezes them into
 * a formatter that takes the current time on each call, so one formatter can be reused as the
 * clock moves. Unset values fall back to the default locale's date-time format, to days, and to
 * time 0.
 */
package com.selbero.azimov.time.format;

import android.text.format.DateUtils;

import java.text.DateFormat;
import java.util.Date;

/**
 * Builds a formatter for one point in time: relative to now ("3 hours ago") while less than one
 * unit of the granularity has passed, else through the date format.
 */
public class TimeFormatterBuilder {

    private DateFormat dateFormat = DateFormat.getDateTimeInstance();
    private Granularity granularity = Granularity.DAYS;
    private long time;

    public TimeFormatterBuilder dateFormat(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
        return this;
    }

    public TimeFormatterBuilder granularity(Granularity granularity) {
        this.granularity = granularity;
        return this;
    }

    public TimeFormatterBuilder time(long time) {
        this.time = time;
        return this;
    }

    public TimeFormatter build() {
        return new TimeFormatter(time, granularity, dateFormat);
    }

    /**
     * Formats the built time against a given "now".
     */
    public static class TimeFormatter {
        private final long time;
        private final Granularity granularity;
        private final DateFormat dateFormat;

        TimeFormatter(long time, Granularity granularity, DateFormat dateFormat) {
            this.time = time;
            this.granularity = granularity;
            this.dateFormat = dateFormat;
        }

        /**
         * @param now the current time in milliseconds
         * @return the time as text, relative to now or as a date
         */
        public String format(long now) {
            // The absolute difference makes a time ahead of now count the same as one behind it.
            final long elapsed = Math.abs(now - time);
            // With DAYS, three hours back gives 10,800,000 ms, which is under 86,400,000, so the
            // text is relative; two days back goes to the date format.
            if (elapsed < granularity.toMillis()) {
                return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS).toString();
            }
            return dateFormat.format(new Date(time));
        }
    }
}
