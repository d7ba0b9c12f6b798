/*
 * Carries one recorded footfall, set once in a final field, from whoever posts the event to its
 * bus subscribers.
 */
package com.selbero.azimov.tracking;

import com.selbero.azimov.content.footfall.FootfallActivity;

/**
 * Posted on the event bus for each footfall recorded at a beacon.
 */
public class FootfallEvent {

    private final FootfallActivity footfall;

    public FootfallEvent(FootfallActivity footfall) {
        this.footfall = footfall;
    }

    public FootfallActivity getFootfall() {
        return footfall;
    }
}
