/*
 * Stateless singleton Kotlin Function1 that casts its argument to ScreenParams and returns it
 * unchanged; any other argument type throws ClassCastException.
 */
package com.selbero.azimov.fragments;

import app.analytics.usecase.ScreenParams;

import kotlin.jvm.functions.Function1;

public final class ReloadAction implements Function1 {
    public static final ReloadAction INSTANCE = new ReloadAction();

    private ReloadAction() {
    }

    @Override
    public final Object invoke(Object param) {
        ScreenParams params = (ScreenParams) param;
        return params;
    }
}
