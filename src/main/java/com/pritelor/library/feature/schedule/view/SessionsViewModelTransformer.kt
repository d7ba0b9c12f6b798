/*
 * Contract for turning one schedule entry of type In into a row view model, given its section and
 * its actions keyed by type, which may be null.
 */
package com.pritelor.library.feature.schedule.view

import actions.api.ActionModel
import actions.api.ActionType
import schedule.api.model.ScheduleEntry
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import kotlin.reflect.KClass

interface SessionsViewModelTransformer<In : ScheduleEntry, Out : ScheduleViewModel> {
    /**
     * Class of the entries this transformer accepts.
     */
    val sourceItems: KClass<In>

    fun mapToViewState(item: In, section: ScheduleSectionViewModel, actions: Map<ActionType, ActionModel>?): Out
}
