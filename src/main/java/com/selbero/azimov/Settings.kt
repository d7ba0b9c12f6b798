package com.selbero.azimov

/**
 * The event's settings, read from its database: the name the callers know [Settings2] by.
 */
typealias Settings = Settings2
