package com.pritelor.library.feature.schedule.view.model

import p.c.a.u

/**
 * A span from timeStart to timeStop, with sessionCount for the sessions it stands for.
 */
interface GapViewModel : ScheduleViewModel {
    val timeStart: u
    val timeStop: u
    val sessionCount: Int
}
