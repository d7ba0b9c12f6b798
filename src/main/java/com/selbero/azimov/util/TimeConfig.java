/*
 * Reads three live-session timings from the event's session-live JSON and turns each into
 * milliseconds. Every getter goes through read, which fetches the JSON again on each call, so a
 * changed config shows up on the next call.
 */
package com.selbero.azimov.util;

import org.json.JSONObject;

import app.config.AppConfig;

import java.util.concurrent.TimeUnit;

/**
 * The times of a session's live stream, from the event setting CONFIG_session_live:
 * "open_before_minutes" (the stream opens that long before the session starts),
 * "close_after_minutes" (it closes that long after the start) and "refresh_seconds" (how often
 * it is synced while shown).
 */
public final class TimeConfig {

    static final long DEFAULT_OPEN_BEFORE_MINUTES = 0;
    /**
     * One day, or 1440 minutes, so by default a stream stays open for a day after the session
     * starts.
     */
    static final long DEFAULT_CLOSE_AFTER_MINUTES = TimeUnit.DAYS.toMinutes(1);
    static final long DEFAULT_REFRESH_SECONDS = 30;

    private TimeConfig() {
    }

    /**
     * A missing config object, or a key that optLong cannot read as a number, gives the default.
     */
    private static long read(String key, long defaultValue) {
        JSONObject config = AppConfig.getSessionLive();
        return config != null ? config.optLong(key, defaultValue) : defaultValue;
    }

    public static long getOpenOffsetMillis() {
        return TimeUnit.MINUTES.toMillis(read("open_before_minutes", DEFAULT_OPEN_BEFORE_MINUTES));
    }

    public static long getCloseDelayMillis() {
        // With the default, 1440 minutes become 86,400,000 ms.
        return TimeUnit.MINUTES.toMillis(read("close_after_minutes", DEFAULT_CLOSE_AFTER_MINUTES));
    }

    public static long getRefreshIntervalMillis() {
        // With the default, 30 seconds become 30,000 ms.
        return TimeUnit.SECONDS.toMillis(read("refresh_seconds", DEFAULT_REFRESH_SECONDS));
    }

    /**
     * Same as {@link #getRefreshIntervalMillis()}: milliseconds.
     */
    public static long getRefreshInterval() {
        return getRefreshIntervalMillis();
    }
}
