package com.selbero.azimov.fragments;

import m.i0.c.l_2;

/**
 * Function singleton passed to the analytics tracker. It casts its argument to
 * ExternalLinkClickEvent; any other type throws ClassCastException.
 */
public final class IdentityMapper implements l_2 {

    public static final IdentityMapper INSTANCE = new IdentityMapper();

    private IdentityMapper() {
    }

    @Override
    public final Object a(Object it) {
        return (ExternalLinkClickEvent) it;
    }
}
