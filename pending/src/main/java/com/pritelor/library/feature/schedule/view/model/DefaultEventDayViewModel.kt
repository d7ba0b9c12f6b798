package com.pritelor.library.feature.schedule.view.model

import p.c.a.u

/**
 * hasSessions lets a day be listed even when it has nothing scheduled.
 */
data class DefaultEventDayViewModel(
    override val day: u,
    override val hasSessions: Boolean
) : EventDayViewModel
