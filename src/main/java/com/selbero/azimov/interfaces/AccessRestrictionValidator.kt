package com.selbero.azimov.interfaces

/**
 * The access checker, under the name the recommendation filters take it by.
 */
typealias AccessRestrictionValidator = com.selbero.azimov.callbacks.AccessChecker
