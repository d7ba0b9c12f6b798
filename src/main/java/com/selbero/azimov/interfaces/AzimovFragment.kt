package com.selbero.azimov.interfaces

/**
 * A fragment of the app as its controllers see it: its host side.
 */
typealias AzimovFragment = com.selbero.azimov.callbacks.FragmentHost
