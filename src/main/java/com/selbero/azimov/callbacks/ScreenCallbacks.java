package com.selbero.azimov.callbacks;

import android.content.res.Configuration;
import android.view.MenuItem;

import com.selbero.azimov.agenda.navigation.ReplaceInfo;

/**
 * Callbacks from the screen
 */
public interface ScreenCallbacks extends Lifecycle {


    /**
     * Replace the screen
     *
     * @param replaceInfo The replace info
     */
    void replaceWith(ReplaceInfo replaceInfo);

    /**
     * Handle the menu
     *
     * @param id the menu item
     * @return return false to exit
     */
    boolean handleMenuId(int id);

    /**
     * Set menu item
     *
     * @param item the menu item
     * @return true if handled
     */
    boolean onMenuItemSelected(MenuItem item);

    /**
     * On configuration changed
     *
     * @param newConfig the new configuration
     */
    void onConfigurationChanged(Configuration newConfig);

    /**
     * On enter
     */
    void onEnter();

    /**
     * On exit
     */
    void onExit();

    /**
     * Set refresh listener
     *
     * @param refeshListener the refresh listener
     */
    void setRefreshListener(Refreshable refeshListener);

    /**
     * Refresh
     */
    interface Refreshable {
        /**
         * Called to reload the content of the screen.
         */
        void refresh();
    }


}
