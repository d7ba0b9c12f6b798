/*
 * A Kotlin one-argument function that returns its argument after a cast to ExternalLinkClickEvent,
 * shared through INSTANCE.
 */
package com.selbero.azimov.fragments;

import kotlin.jvm.functions.Function1;

public final class IdentityMapper implements Function1 {

    public static final IdentityMapper INSTANCE = new IdentityMapper();

    private IdentityMapper() {
    }

    @Override
    public final Object invoke(Object it) {
        return (ExternalLinkClickEvent) it;
    }
}
