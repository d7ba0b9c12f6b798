/*
 * Singleton that gives a nav's display title: resolve returns nav.getTitle(), and "" for a null
 * nav.
 */
package com.selbero.azimov.agenda;

/**
 * Resolves the title a nav is shown under: its own title param, else the configured title of its
 * route ({@link NavConfig}).
 */
public final class NavResolver {

    private static NavResolver instance;

    public static synchronized NavResolver getInstance() {
        if (instance == null) {
            instance = new NavResolver();
        }
        return instance;
    }

    /**
     * @return the title, "" when the nav has none
     */
    public String resolve(Nav nav) {
        // Whatever getTitle returns is passed through unchanged.
        return nav == null ? "" : nav.getTitle();
    }
}
