/*
 * Maps a DefaultScheduleSessionItem to a PositionViewModel by copying its fields and linking it to
 * the section it belongs to.
 */
package com.pritelor.library.feature.schedule.view

import actions.api.Action
import actions.api.ActionType
import app.schedule.model.DefaultScheduleSessionItem
import com.pritelor.library.feature.schedule.view.model.PositionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleEntryViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel

class SessionItemTransformer : SessionsViewModelTransformer<DefaultScheduleSessionItem, ScheduleEntryViewModel> {
    /**
     * Used as the registry key, so only items whose runtime class is exactly
     * DefaultScheduleSessionItem reach this mapper.
     */
    override val sourceItems = DefaultScheduleSessionItem::class

    override fun mapToViewState(
        item: DefaultScheduleSessionItem,
        sectionViewModel: ScheduleSectionViewModel,
        actions: Map<ActionType, Action>?
    ) : ScheduleEntryViewModel {
         // Null actions or extra data become empty maps, so the view model always holds maps. The
         // fifth argument is always false here.
         return PositionViewModel(
                item.id,
                item.title,
                item.timeStart,
                item.timeStop,
                false,
                item.venue,
                actions ?: emptyMap(),
                sectionViewModel,
                item.extraData ?: emptyMap(),
                item.pictureUrl,
                item.subtitle
        )
    }
}
