/*
 * Stateless RxJava BiFunction shared through INSTANCE: it casts its inputs to a Long id and a
 * Boolean flag, passes both to AdController.applyToggle and returns the flag.
 */
package com.selbero.azimov.ads;

import io.reactivex.functions.BiFunction;

public final class ToggleFunction
implements BiFunction {
    public static final ToggleFunction INSTANCE = new ToggleFunction();

    private ToggleFunction() {
    }

    @Override
    public final Object apply(Object idValue, Object flagValue) throws Exception {
        Long id = (Long)idValue;
        Boolean enabled = (Boolean)flagValue;
        AdController.applyToggle(id, enabled);
        return enabled;
    }
}
