/*
 * Stand-in for the Sentry Android SDK 2.x (io.sentry.core), which is not served here: crash
 * reports are kept in memory and sent nowhere. Only what the app calls is here.
 */
package io.sentry.core;

import java.util.ArrayList;
import java.util.List;

public class SentryOptions {

    private String dsn;
    private ILogger logger;
    private final List<Integration> integrations = new ArrayList<>();

    public String getDsn() {
        return dsn;
    }

    public void setDsn(String dsn) {
        this.dsn = dsn;
    }

    public ILogger getLogger() {
        return logger;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void addIntegration(Integration integration) {
        integrations.add(integration);
    }

    public List<Integration> getIntegrations() {
        return integrations;
    }
}
