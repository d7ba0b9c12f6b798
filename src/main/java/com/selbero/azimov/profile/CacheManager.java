/*
 * Both hooks are no-ops here: the menu is left untouched and every item is reported unhandled. A
 * subclass overrides them to add entries and act on them.
 */
package com.selbero.azimov.profile;

import android.view.Menu;
import android.view.MenuItem;

import com.selbero.azimov.agenda.Nav;

/**
 * The product's hook into the options menu of every screen: it may add entries for the screen's
 * route and handle them. The base product adds none.
 */
public class CacheManager {

    /**
     * @param nav  the route of the screen, may be null
     * @param menu the screen's menu
     */
    public void handleMenu(Nav nav, Menu menu) {
    }

    /**
     * @return whether the item was handled here
     */
    public boolean handleMenu(Nav nav, MenuItem item) {
        // Returning false leaves the item to the screen's other handlers.
        return false;
    }
}
