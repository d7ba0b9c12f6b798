package com.selbero.azimov.fragments;

import app.analytics.usecase.ScreenParams;

import m.i0.c.l_2;

public final class ReloadAction implements l_2 {
    public static final ReloadAction INSTANCE = new ReloadAction();

    private ReloadAction() {
    }

    @Override
    public final Object a(Object param) {
        ScreenParams params = (ScreenParams) param;
        // Handed the same params it returns, so this action passes the screen params through
        // unchanged to the caller.
        SettingsFragment.access$1600(params);
        return params;
    }
}
