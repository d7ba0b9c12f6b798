package com.selbero.azimov.fragments;

import kotlin.jvm.functions.Function1;

/**
 * Function that hands a {@link RecordFragment} to {@link RecordListFragment} and returns it unchanged.
 */
public final class RecordRefresher implements Function1 {

    /**
     * Stateless, so a single shared instance serves every call.
     */
    public static final RecordRefresher INSTANCE = new RecordRefresher();

    private RecordRefresher() {}

    @Override
    public final Object invoke(Object p1) {
        // Callers must pass a RecordFragment; any other type throws ClassCastException.
        RecordFragment record = (RecordFragment) p1;
        RecordListFragment.access$1600(record);
        return record;
    }
}
