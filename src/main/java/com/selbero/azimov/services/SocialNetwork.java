package com.selbero.azimov.services;

/**
 * A social network an attendee imports the profile or photo from; its string form is the
 * network's key ("linkedin"), the one the attendee services match on.
 */
public enum SocialNetwork {
    FACEBOOK("facebook"),
    LINKEDIN("linkedin");

    private final String key;

    SocialNetwork(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }
}
