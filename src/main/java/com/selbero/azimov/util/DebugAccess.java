/*
 * Lets the debug screen skip its unlock dialog exactly when DebugUtils reports a debuggable build.
 */
package com.selbero.azimov.util;

/**
 * Whether the debug screen opens without its unlock dialog: in a debuggable build it does.
 */
public final class DebugAccess {

    private DebugAccess() {
    }

    public static boolean isUnlocked() {
        return DebugUtils.isDebuggable();
    }
}
