package com.selbero.azimov.game;

import java.util.Locale;

/**
 * The app events that count as game actions. A game action's key is the lower-case name of its
 * event (for example "detail_email"); an action with any other key is entered as a CODE.
 */
public enum AnalyticsEvent {
    CODE,
    ENABLE_BLUETOOTH,
    ABOUT_RATE,
    ABOUT_SEND_FEEDBACK,
    ACTION_LINK,
    BANNER_CLICK,
    INTERSTITIAL_CLICK,
    DETAIL_AUDIO,
    DETAIL_DOCUMENT,
    DETAIL_EMAIL,
    DETAIL_PHONE,
    DETAIL_WEBSITE;

    /**
     * The key of the game action this event counts for.
     */
    public String getKey() {
        return name().toLowerCase(Locale.ROOT);
    }
}
