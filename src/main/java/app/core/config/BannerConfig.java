/*
 * Reads the banner rotation interval from the app configuration and widens the value to long
 * before returning it.
 */
package app.core.config;

import app.config.AppConfig;

/**
 * The rotation of the banner ads.
 */
public final class BannerConfig {

    private BannerConfig() {
    }

    /**
     * @return how long each banner stays, in whole seconds (CONFIG_whatson_banner_duration_sec)
     */
    public static long getRotationIntervalSec() {
        return (long) AppConfig.getWhatsonBannerDurationSec();
    }
}
