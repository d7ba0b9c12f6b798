/*
 * Stand-in for the Sentry Android SDK 2.x (io.sentry.core), which is not served here: crash
 * reports are kept in memory and sent nowhere. Only what the app calls is here.
 */
package io.sentry.android.core;

import android.content.Context;

import io.sentry.core.ILogger;
import io.sentry.core.Sentry;

public final class SentryAndroid {

    private SentryAndroid() {
    }

    public static void init(Context context, ILogger logger,
                            Sentry.OptionsConfiguration<SentryAndroidOptions> configuration) {
        // Unlike Sentry's init, this adds no manifest options and no default Android integrations.
        SentryAndroidOptions options = new SentryAndroidOptions();
        options.setLogger(logger);
        Sentry.init(options, configuration);
    }
}
