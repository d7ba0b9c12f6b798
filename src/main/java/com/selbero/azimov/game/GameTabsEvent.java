/*
 * Holds the tab list passed to the constructor and hands back that same list object, so poster and
 * subscribers share it.
 */
package com.selbero.azimov.game;

import java.util.ArrayList;

/**
 * Bus event carrying the game's tabs after they were loaded again.
 */
public class GameTabsEvent {
    private final ArrayList<GameTab> tabs;

    public GameTabsEvent(ArrayList<GameTab> tabs) {
        this.tabs = tabs;
    }

    public ArrayList<GameTab> getTabs() {
        return tabs;
    }
}
