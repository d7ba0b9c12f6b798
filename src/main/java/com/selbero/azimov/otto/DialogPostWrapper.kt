package com.selbero.azimov.otto

import androidx.fragment.app.DialogFragment

/**
 * An event bus post carrying a dialog that was attached, for the subscribers that follow it.
 */
class DialogPostWrapper(val fragment: DialogFragment)
