/*
 * Holds a page name, which may be null; the class is open for subclasses.
 */
package com.pritelor.library.feature.schedule.view.nav

open class PageNavTarget(override val page: String?) : ScheduleInitializer
