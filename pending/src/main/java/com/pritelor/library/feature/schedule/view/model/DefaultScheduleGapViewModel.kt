package com.pritelor.library.feature.schedule.view.model

import app.info.ObjectIdentifier
import p.c.a.u

/**
 * The name is not part of GapViewModel, so it is only reachable through this type.
 */
data class DefaultScheduleGapViewModel(
    override val id: ObjectIdentifier,
    val name: String,
    override val day: u,
    override val timeStart: u,
    override val timeStop: u,
    override val sessionCount: Int
) : GapViewModel
