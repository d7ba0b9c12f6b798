/*
 * One banner, known only by its serial; all of its other data comes from Advertisement.
 */
package com.selbero.azimov.content;

/**
 * A banner shown above a list (a row of advertising_banners), as {@link BannerAdProvider} finds
 * them for a screen.
 */
public class BannerAd extends Advertisement {

    public BannerAd(long serial) {
        super(serial);
    }
}
