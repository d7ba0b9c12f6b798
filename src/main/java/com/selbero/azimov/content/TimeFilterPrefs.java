/*
 * Keeps the start and end hours of the schedule's time filter in Prefs and gives defaults based on
 * the configured day start. getStart and getEnd fall back to a full day from that start, so the
 * filter covers everything until the user moves the slider.
 */
package com.selbero.azimov.content;

import android.content.Context;

import app.config.AppConfig;

/**
 * The hours of the schedule's time filter as last chosen, and the hour the schedule's day starts at.
 */
public final class TimeFilterPrefs {

    private static final String KEY_START = "schedule_filter_time_start";
    private static final String KEY_END = "schedule_filter_time_end";

    private TimeFilterPrefs() {
    }

    /**
     * @return the hour the schedule's day starts at (the slider's first hour)
     */
    public static int getDayStartHour(Context context) {
        return AppConfig.getScheduleHourDayStart();
    }

    /**
     * @return the first hour of the filter; the day start when none was chosen
     */
    public static int getStart(Context context) {
        // The default is read on each call, so a change of the configured day start moves the
        // default too.
        return Prefs.getInstance().get(KEY_START, getDayStartHour(context));
    }

    public static void setStart(Context context, int hour) {
        Prefs.getInstance().put(KEY_START, hour);
    }

    /**
     * @return the last hour of the filter; the hour before the next day start when none was chosen
     */
    public static int getEnd(Context context) {
        // The result can be 24 or more. For example, a day start of 6 gives 6 + 23 = 29.
        return Prefs.getInstance().get(KEY_END, getDayStartHour(context) + 23);
    }

    public static void setEnd(Context context, int hour) {
        Prefs.getInstance().put(KEY_END, hour);
    }
}
