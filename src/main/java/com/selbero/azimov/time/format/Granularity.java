/*
 * Each constant carries its unit's length in milliseconds, built up from the smaller units, and a
 * formatter compares the elapsed time with it to choose relative text or a date.
 */
package com.selbero.azimov.time.format;

/**
 * The coarsest unit a {@link TimeFormatterBuilder} formatter states relative to now ("5 minutes
 * ago"); a time further back than one such unit is given by the formatter's date format.
 */
public enum Granularity {
    SECONDS(1000L),
    MINUTES(60L * 1000L),
    HOURS(60L * 60L * 1000L),
    DAYS(24L * 60L * 60L * 1000L),
    WEEKS(7L * 24L * 60L * 60L * 1000L);

    private final long millis;

    Granularity(long millis) {
        this.millis = millis;
    }

    /**
     * @return the length of one unit in milliseconds
     */
    public long toMillis() {
        return millis;
    }
}
