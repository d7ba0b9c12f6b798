package com.pritelor.library.feature.schedule.view.nav

/**
 * Holds the page requested by a navigation hook
 */
interface ScheduleInitializer {
    /**
     * Null when the hook gave no page.
     */
    val page: String?
}
