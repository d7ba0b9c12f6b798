package com.selbero.azimov.ads;

import k.a.i0.c;

/**
 * Stateless, so one shared instance serves every caller.
 */
public final class ToggleFunction
implements c {
    public static final ToggleFunction INSTANCE = new ToggleFunction();

    private ToggleFunction() {
    }

    @Override
    public final Object a(Object idValue, Object flagValue) throws Exception {
        // The arguments must be a Long and a Boolean, or the casts throw.
        Long id = (Long)idValue;
        Boolean enabled = (Boolean)flagValue;
        AdController.applyToggle(id, enabled);
        // Returns the flag unchanged after applying it.
        return enabled;
    }
}
