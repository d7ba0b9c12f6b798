package com.pritelor.library.feature.schedule.view

import androidx.lifecycle.ViewModel
import app.actions.ActionComponent
import app.resources2.ScheduleAppComponent
import app.mvi.viewmodel.MviViewModelFactory

/**
 * Factory class.
 */
open class ScheduleViewModelFactory(
    protected open val actionComponent: ActionComponent,
    protected open val scheduleAppComponent: ScheduleAppComponent,
    protected open val transformer: ScheduleViewModelTransformer
) : MviViewModelFactory() {

    override fun <T : ViewModel> create(clazz: Class<T>): T {
        // Only the abstract MviScheduleViewModel class is accepted, and callers get the concrete
        // DefaultMviScheduleViewModel; asking for the concrete class itself falls to the error below.
        if (clazz == MviScheduleViewModel::class.java) {
            @Suppress("UNCHECKED_CAST")
            return DefaultMviScheduleViewModel(
                actionComponent,
                scheduleAppComponent,
                transformer
            ) as T
        } else {
            // Any other requested class fails fast here instead of returning a wrong type through
            // the unchecked cast.
            throw IllegalArgumentException("Unknown ViewModel $clazz")
        }
    }
}
