/*
 * Converts one sponsorship schedule item into its view model. The day comes from the enclosing
 * section, the other fields are copied from the item, and each link entry becomes an Entry of url,
 * width and height.
 */
package app.schedule.sponsorship

import actions.api.ActionModel
import actions.api.ActionType
import com.pritelor.library.feature.sponsorship.view.model.SponsorshipViewModel
import app.sponsorship.schedule.model.SponsorshipScheduleItem
import com.pritelor.library.feature.schedule.view.SessionsViewModelTransformer
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import kotlin.reflect.KClass

class SponsorshipSectionMapper : SessionsViewModelTransformer<SponsorshipScheduleItem, SponsorshipViewModel> {

    override val sourceItems: KClass<SponsorshipScheduleItem> = SponsorshipScheduleItem::class

    /**
     * actionsByStarData is not read, so the result depends only on the item and the section's day.
     */
    override fun mapToViewState(
        item: SponsorshipScheduleItem,
        sectionViewModel: ScheduleSectionViewModel,
        actionsByStarData: Map<ActionType, ActionModel>?
    ): SponsorshipViewModel {
        // Entries keep the item's order, and an item with no entries yields an empty entries list.
        return SponsorshipViewModel(
            id = item.id,
            day = sectionViewModel.day,
            entries = item.entries.map { linkEntry ->
                SponsorshipViewModel.Entry(
                    linkEntry.url,
                    linkEntry.width,
                    linkEntry.height
                )
            },
            title = item.title,
            titleColor = item.titleColor,
            backgroundColor = item.backgroundColor,
            actionUrl = item.actionUrl
        )
    }
}
