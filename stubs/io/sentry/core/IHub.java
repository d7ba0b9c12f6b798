/*
 * Stand-in for the Sentry Android SDK 2.x (io.sentry.core), which is not served here: crash
 * reports are kept in memory and sent nowhere. Only what the app calls is here.
 */
package io.sentry.core;

public interface IHub {

    void addBreadcrumb(Breadcrumb breadcrumb);

    void configureScope(ScopeCallback callback);
}
