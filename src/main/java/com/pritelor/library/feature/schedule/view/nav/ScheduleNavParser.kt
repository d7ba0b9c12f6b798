package com.pritelor.library.feature.schedule.view.nav

import android.net.Uri

/**
 * Responsible for parsing navigation hooks for the schedule
 */
interface ScheduleNavParser {
    /**
     * Turns a schedule nav hook into the page it asks for.
     */
    fun parseNavUri(uri: Uri): ScheduleInitializer
}
