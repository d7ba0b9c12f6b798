package com.pritelor.library.feature.schedule.view.model

import p.c.a.u

/**
 * A day entry, matched by day in indexFromDay.
 */
interface EventDayViewModel {
    val day: u
    val hasSessions: Boolean
}
