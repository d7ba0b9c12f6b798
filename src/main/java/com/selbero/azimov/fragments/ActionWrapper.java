/*
 * A stateless identity function for search events, used through its single INSTANCE.
 */
package com.selbero.azimov.fragments;

import app.search.analytics.SearchEvent;

import kotlin.jvm.functions.Function1;

/**
 * Function singleton passed to the analytics tracker with a search event. It hands the event on
 * unchanged; any other type throws ClassCastException.
 */
public final class ActionWrapper implements Function1 {

    public static final ActionWrapper INSTANCE = new ActionWrapper();

    private ActionWrapper() {
    }

    @Override
    public final Object invoke(Object it) {
        // A null argument passes the cast and comes back as null.
        return (SearchEvent) it;
    }
}
