package com.selbero.azimov.interfaces

/**
 * The detail screen that holds the sections, as the sections see it.
 */
typealias DetailsView = com.selbero.azimov.callbacks.FragmentHolder
