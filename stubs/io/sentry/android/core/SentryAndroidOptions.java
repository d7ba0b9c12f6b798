/*
 * Stand-in for the Sentry Android SDK 2.x (io.sentry.core), which is not served here: crash
 * reports are kept in memory and sent nowhere. Only what the app calls is here.
 */
package io.sentry.android.core;

import io.sentry.core.SentryOptions;

public class SentryAndroidOptions extends SentryOptions {

    /**
     * Starts false here, unlike Sentry's options, where ANR reporting is on by default.
     */
    private boolean anrEnabled;
    private boolean enableSessionTracking;
    private boolean enableActivityLifecycleBreadcrumbs = true;

    public boolean isAnrEnabled() {
        return anrEnabled;
    }

    public void setAnrEnabled(boolean anrEnabled) {
        this.anrEnabled = anrEnabled;
    }

    public boolean isEnableSessionTracking() {
        return enableSessionTracking;
    }

    public void setEnableSessionTracking(boolean enableSessionTracking) {
        this.enableSessionTracking = enableSessionTracking;
    }

    public boolean isEnableActivityLifecycleBreadcrumbs() {
        return enableActivityLifecycleBreadcrumbs;
    }

    public void setEnableActivityLifecycleBreadcrumbs(boolean enable) {
        this.enableActivityLifecycleBreadcrumbs = enable;
    }
}
