package com.selbero.azimov.callbacks

import com.selbero.azimov.interfaces.Preference

/**
 * A store of typed values by key: the app's preferences.
 */
interface KeyValueStore : Preference
