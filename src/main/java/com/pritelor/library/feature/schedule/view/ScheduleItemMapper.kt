/*
 * Turns schedule gap items into gap view models for the sessions view transformer. It copies the
 * id, name, day, start and stop times and session count straight from each item.
 */
package com.pritelor.library.feature.schedule.view

import app.schedule.model.DefaultScheduleGapItem
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import com.pritelor.library.feature.schedule.view.model.DefaultScheduleGapViewModel
import actions.api.ActionModel
import actions.api.ActionType
import kotlin.reflect.KClass

open class ScheduleItemMapper :

        SessionsViewModelTransformer<DefaultScheduleGapItem, DefaultScheduleGapViewModel> {

    /**
     * This declares DefaultScheduleGapItem as the item class that this mapper takes as input.
     */
    override val sourceItems: KClass<DefaultScheduleGapItem> = DefaultScheduleGapItem::class

    override fun mapToViewState(

            item: DefaultScheduleGapItem,

            sectionViewModel: ScheduleSectionViewModel,

            map: Map<ActionType, ActionModel>?): DefaultScheduleGapViewModel {

        return DefaultScheduleGapViewModel(item.id, item.name, item.day, item.timeStart, item.timeStop, item.sessionCount)
    }
}
