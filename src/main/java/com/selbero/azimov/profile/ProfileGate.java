/*
 * Reads the schedule calendar style from the app configuration on each call; nothing is cached.
 */
package com.selbero.azimov.profile;

import app.config.AppConfig;

/**
 * Whether the schedule's day selector uses the short calendar style, which shows the month as a
 * label (styled with the short month resources) beside the day tabs.
 */
public class ProfileGate {

    /**
     * @return whether the schedule calendar style is "short" (the default)
     */
    public boolean isEnabled() {
        // The constant comes first, so a null configured style reads as disabled instead of
        // throwing.
        return "short".equals(AppConfig.getScheduleCalendarStyle());
    }
}
