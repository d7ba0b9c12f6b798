/*
 * Wraps one Nav that is set at construction and returned unchanged by its getter; the reference
 * never changes.
 */
package com.selbero.azimov.agenda.navigation;

import com.selbero.azimov.agenda.Nav;

/**
 * Holds a navigation object.
 */
public class NavigationHolder {

    private final Nav navigation;

    public NavigationHolder(Nav navigation) {
        this.navigation = navigation;
    }

    public Nav getNavigation() {
        return navigation;
    }
}
