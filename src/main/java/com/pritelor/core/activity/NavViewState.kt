/*
 * One immutable snapshot of what NavActivity shows; the defaults describe a state that is not
 * loading, with no title, debug text or error.
 */
package com.pritelor.core.activity

import app.worker.IndependentTask
import com.selbero.azimov.agenda.navigation.ReplaceInfo

data class NavViewState(
    val isLoading: Boolean = false,
    val replaceInfo: ReplaceInfo = IndependentTask(),
    val title: String = "",
    val debugText: String? = null,
    val error: Throwable? = null
)
