package com.selbero.azimov.interfaces

/**
 * A section of a detail screen.
 */
typealias DetailsSection = com.selbero.azimov.callbacks.Section
