/*
 * Picks a log level from whether the build is debuggable, read afresh on each access.
 */
package com.selbero.azimov.util

import android.util.Log

/**
 * How much the app's libraries log: everything in a debuggable build, errors otherwise.
 */
object LogConfig {

    @JvmStatic
    val level: Int
        get() = if (DebugUtils.isDebuggable()) Log.VERBOSE else Log.ERROR
}
