/*
 * A singleton schedule section whose id is the object itself.
 */
package com.pritelor.library.feature.schedule.view.model

object EmptyScheduleViewModel: ScheduleSectionViewModel {

    private val noId: Any = EmptyScheduleViewModel

    override val id: Any get() = noId
}
