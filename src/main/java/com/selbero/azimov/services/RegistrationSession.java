package com.selbero.azimov.services;

import android.graphics.drawable.Drawable;

/**
 * A session that takes registration, as a schedule row shows it.
 */
public final class RegistrationSession {

    private RegistrationSession() {
    }

    /**
     * The registration badge of a session in a list: its drawable, null when none is shown.
     */
    public static class RegistrationStatus {
        public Drawable drawable;
    }
}
