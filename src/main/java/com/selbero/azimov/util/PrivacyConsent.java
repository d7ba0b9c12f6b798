/*
 * Reads the analytics module's enabled flag through the product's module registry on every call;
 * nothing here caches it, so isAllowed reflects the config as it stands at that moment.
 */
package com.selbero.azimov.util;

import analytics.AnalyticsComponent;
import app.info.ProductBase;

/**
 * Whether the user lets the app send what it gathers about them: the analytics opt-in as the
 * user left it in the settings (or the event's default when they never chose).
 */
public final class PrivacyConsent {

    private PrivacyConsent() {
    }

    /**
     * @return true when the user has opted in to analytics
     */
    public static boolean isAllowed() {
        return ProductBase.getInstance().getModule(AnalyticsComponent.class).getConfig().isEnabled();
    }
}
