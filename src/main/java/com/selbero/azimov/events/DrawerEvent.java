package com.selbero.azimov.events;

/**
 * Asks the screen to open, close or toggle its drawer on one side (a {@link android.view.Gravity}).
 */
public class DrawerEvent {

    public enum Action {
        open, close, toggle
    }

    private final int gravity;
    private final Action action;

    public DrawerEvent(int gravity, Action action) {
        this.gravity = gravity;
        this.action = action;
    }

    public int getGravity() {
        return gravity;
    }

    public Action getAction() {
        return action;
    }
}
