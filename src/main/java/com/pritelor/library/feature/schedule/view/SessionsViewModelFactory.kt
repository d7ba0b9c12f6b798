/*
 * Builds MviSessionsViewModel instances from the components it holds and throws
 * IllegalArgumentException for any other requested class.
 */
package com.pritelor.library.feature.schedule.view

import androidx.lifecycle.ViewModel
import app.actions.ActionComponent
import app.resources2.ScheduleAppComponent
import app.mvi.viewmodel.MviViewModelFactory

open class SessionsViewModelFactory(
    protected open val actionComponent: ActionComponent,
    protected open val scheduleAppComponent: ScheduleAppComponent,
    protected open val transformer: ScheduleViewModelTransformer
) : MviViewModelFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The comparison is exact, so a request for a subclass of MviSessionsViewModel also
        // throws.
        val type = when (modelClass == MviSessionsViewModel::class.java) {
            true -> MviSessionsViewModel(actionComponent, scheduleAppComponent, transformer)
            false -> throw IllegalArgumentException("Unknown ViewModel $modelClass")
        }

        // The unchecked cast holds because the only non-throwing branch runs when modelClass is
        // MviSessionsViewModel.
        return type as T
    }
}
