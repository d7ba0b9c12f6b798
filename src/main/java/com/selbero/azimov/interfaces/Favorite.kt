package com.selbero.azimov.interfaces

/**
 * The favorite state and actions of one item, as a favorite view shows them.
 */
typealias Favorite = com.selbero.azimov.callbacks.FavoriteHost
