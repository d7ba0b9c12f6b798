package app.sponsorship.schedule

import app.info.ObjectIdentifier
import sponsorship.data.SponsorshipRepository
import app.sponsorship.data.model.SponsorshipData
import app.sponsorship.schedule.model.SponsorshipScheduleItem
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.rxkotlin.Observables
import org.threeten.bp.ZonedDateTime
import schedule.api.ScheduleItemFilter
import schedule.api.model.ScheduleEntry
import schedule.api.model.ScheduleItemView

/**
 * Decorate a schedule with sponsored content items. Every N schedule items (per config settings),
 * a sponsored content item will be inserted.
 *
 * If there's no sponsored content configured, there will be no affect to the the schedule.
 *
 * The schedule output should only be used to visually display sponsored content to users;
 * **_it should not be used to modify, save or otherwise consider change to the schedule._** Items
 * are injected as a means for display to create otherwise impossible affect and not reflected in
 * any API or data; they are entirely local based and UI-side.
 *
 * @param repository store for sponsored content.
 */
open class SponsorshipScheduleAugmenter(
        val repository: SponsorshipRepository
) : ScheduleItemFilter {
    override fun apply(upstream: Observable<List<ScheduleEntry>>): ObservableSource<List<ScheduleEntry>> {
        // Emits again whenever either the schedule or the sponsorships change, once both have
        // emitted at least once.
        return Observables.combineLatest(upstream, repository.getSponsorships()).map {
            var (entries, sponsorships) = it

            //Next lines are a bit tricky - but stick with me.
            //The instructions were sponsored items shall appear ever N items. Unfortunately the
            //schedule api only accepts a flat list of items; so we'll need to do a bit more work.
            //
            //Mildly complicating the matter date headers are not indexed (the thing we want to
            //rely on for positioning)
            //
            //A
            //1 15
            //B
            //2 16
            //S
            //3 17

            if (sponsorships.configuration.displayInterval > 0 && sponsorships.assets.isNotEmpty()) {
                //N
                val interval = sponsorships.configuration.displayInterval
                // Assets are cycled through, so fewer assets than slots simply repeat.
                val count = sponsorships.assets.size

                //Since we can't rely on sponsorship items to be in the right place
                //as our positional index we'll maintain own index: positionIndex vs viewIndex.
                //viewIndex will hold the "true" position in the list as viewed by the user.
                //positionIndex will hold the position as viewed by the api (without date headers)
                val result = mutableListOf<ScheduleEntry>()
                // Starts at -1 so the first non-header entry gets position 0.
                var positionIndex = -1
                // Despite its name, viewIndex holds the schedule item itself, not an index.
                entries.forEach { viewIndex ->
                    result += viewIndex

                    // Header entries are copied through but never counted and never followed by a
                    // sponsored item.
                    val isHeader = viewIndex is ScheduleItemView
                    // Only counted (non-header) entries move positionIndex.
                    if (!isHeader) positionIndex++

                    if ((positionIndex + 1) % interval == 0 && !isHeader) {
                        // With interval 3 and 2 assets, insertions after positions 2, 5 and 8 use
                        // assets 0, 1, 0.
                        val i = (positionIndex / interval) % count
                        // The sponsored item takes the time of the entry it follows and uses its
                        // own position as its id.
                        result += transformSponsorshipItem(sponsorships.assets[i], positionIndex, viewIndex.day)
                    }
                }
                // Only replaced when insertion is enabled; an interval of zero or less, or no
                // assets, leaves the schedule unchanged.
                entries = result
            }

            entries
        }
    }

    /**
     * Open so subclasses can build a different item; the position string only has to be unique
     * within one list.
     */
    protected open fun transformSponsorshipItem(item: SponsorshipData.Asset, position: Int, day: ZonedDateTime?): SponsorshipScheduleItem = SponsorshipScheduleItem(
            ObjectIdentifier(SponsorshipFeature.feature, position.toString()),
            item.images.map { SponsorshipScheduleItem.Asset(it.url, it.width, it.height) },
            item.altText,
            item.altTextColor,
            item.color,
            item.link,
            day)
}
