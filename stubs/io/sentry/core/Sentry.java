/*
 * Stand-in for the Sentry Android SDK 2.x (io.sentry.core), which is not served here: crash
 * reports are kept in memory and sent nowhere. Only what the app calls is here.
 */
package io.sentry.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Sentry {

    /**
     * Configures the options before Sentry starts.
     */
    public interface OptionsConfiguration<T extends SentryOptions> {
        void configure(T options);
    }

    private static final class MemoryHub implements IHub {
        private final Scope scope = new Scope();
        private final List<Breadcrumb> breadcrumbs = new ArrayList<>();

        @Override
        public synchronized void addBreadcrumb(Breadcrumb breadcrumb) {
            // Kept without limit, unlike Sentry, which keeps only the newest maxBreadcrumbs (100
            // by default).
            breadcrumbs.add(breadcrumb);
        }

        @Override
        public synchronized void configureScope(ScopeCallback callback) {
            if (callback != null) {
                callback.run(scope);
            }
        }
    }

    private static MemoryHub hub = new MemoryHub();

    private Sentry() {
    }

    /**
     * Starts with the given options: a fresh hub, with every integration registered on it.
     */
    public static synchronized <T extends SentryOptions> void init(T options, OptionsConfiguration<T> configuration) {
        if (configuration != null) {
            configuration.configure(options);
        }
        hub = new MemoryHub();
        for (Integration integration : options.getIntegrations()) {
            integration.register(hub, options);
        }
    }

    public static synchronized void configureScope(ScopeCallback callback) {
        hub.configureScope(callback);
    }

    public static synchronized void addBreadcrumb(Breadcrumb breadcrumb) {
        hub.addBreadcrumb(breadcrumb);
    }

    public static synchronized List<Breadcrumb> getBreadcrumbs() {
        synchronized (hub) {
            return Collections.unmodifiableList(new ArrayList<>(hub.breadcrumbs));
        }
    }
}
