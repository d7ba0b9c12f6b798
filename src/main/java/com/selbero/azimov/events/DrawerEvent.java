/*
 * An immutable request that names a drawer side by its Gravity constant, the action to take on
 * that side, and whether the drawer should be locked.
 */
package com.selbero.azimov.events;

/**
 * Asks the screen to open, close or toggle its drawer on one side (a {@link android.view.Gravity}).
 */
public class DrawerEvent {

    public enum Action {
        open, close, toggle
    }

    /**
     * A Gravity value chosen by the sender; it is stored as given.
     */
    private final int gravity;
    private final Action action;
    private final boolean locked;

    public DrawerEvent(int gravity, Action action) {
        // Delegates to the three-argument constructor with locked set to false.
        this(gravity, action, false);
    }

    /**
     * @param locked whether the drawer stays as the action leaves it (locked) until a later event
     */
    public DrawerEvent(int gravity, Action action, boolean locked) {
        this.gravity = gravity;
        this.action = action;
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getGravity() {
        return gravity;
    }

    public Action getAction() {
        return action;
    }
}
