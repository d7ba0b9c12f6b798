/*
 * Immutable holder for one GameTab, received by @Subscribe handlers such as the action details
 * screen.
 */
package com.selbero.azimov.game;

public class GameTabEvent {
    private final GameTab tab;

    public GameTabEvent(GameTab tab) {
        this.tab = tab;
    }

    public GameTab getTab() {
        return tab;
    }
}
