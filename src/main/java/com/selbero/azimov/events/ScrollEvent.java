/*
 * Carries the vertical scroll offset, fixed when the event is made.
 */
package com.selbero.azimov.events;

/**
 * The detail screen scrolled to a new position.
 */
public class ScrollEvent {

    private final int scrollY;

    public ScrollEvent(int scrollY) {
        this.scrollY = scrollY;
    }

    public int getScrollY() {
        return scrollY;
    }
}
