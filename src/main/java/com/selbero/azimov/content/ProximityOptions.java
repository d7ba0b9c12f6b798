/*
 * Lists the distance choices of the schedule filter, led by ANY (-1). The values carry no unit;
 * the caller reads them in the user's unit.
 */
package com.selbero.azimov.content;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The distances the schedule filter offers (in the user's unit, miles or kilometres); -1 stands
 * for any distance.
 */
public final class ProximityOptions {

    public static final int ANY = -1;

    /**
     * Unmodifiable and in display order, so callers cannot change the offered distances.
     */
    private static final List<Integer> VALUES = Collections.unmodifiableList(Arrays.asList(ANY, 1, 5, 10, 25));

    private ProximityOptions() {
    }

    public static List<Integer> getValues() {
        return VALUES;
    }
}
