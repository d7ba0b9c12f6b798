/*
 * Stand-in for the Sentry Android SDK 2.x (io.sentry.core), which is not served here: crash
 * reports are kept in memory and sent nowhere. Only what the app calls is here.
 */
package io.sentry.core;

/**
 * Has no timestamp, type or data, unlike Sentry's breadcrumb.
 */
public final class Breadcrumb {

    private SentryLevel level;
    private String category;
    private String message;

    public SentryLevel getLevel() {
        return level;
    }

    public void setLevel(SentryLevel level) {
        this.level = level;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
