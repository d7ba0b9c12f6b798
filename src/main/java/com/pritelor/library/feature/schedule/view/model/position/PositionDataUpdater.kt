/*
 * Turns schedule data into screen position data. update asks the generator for a next item id on
 * every page, picks the selected page from the navigation target, and then either reuses the
 * previous output or builds a fresh one with createPositionData. When a position update was passed
 * to the constructor, dispatchPosition routes it by kind to updateForDay, updateForSchedule or
 * updateForPage. Each handler returns a copy of the position data that carries an optional scroll
 * request. The same constructor update is also handed to the generator for every page.
 */
package com.pritelor.library.feature.schedule.view.model.position

import com.pritelor.library.feature.schedule.view.model.ScheduleDataViewModel
import com.pritelor.library.feature.schedule.view.model.SchedulePageViewModel
import com.pritelor.library.feature.schedule.view.model.indexFromDay
import com.pritelor.library.feature.schedule.view.model.position.PositionViewModel.Day
import com.pritelor.library.feature.schedule.view.model.position.PositionViewModel.Page
import com.pritelor.library.feature.schedule.view.model.scheduleIndexFromId
import com.pritelor.library.feature.schedule.view.model.scheduleViewModelFromIndex
import com.pritelor.library.feature.schedule.view.model.scheduleViewModelFromId
import com.pritelor.library.feature.schedule.view.nav.ScheduleInitializer
import org.threeten.bp.ZonedDateTime

/**
 * Class to update position based on incoming data.
 */
open class PositionDataUpdater(private val generator: NextPositionIdsGenerator,
                               private val positionUpdate: PositionViewModel? = null
) {

    /**
     * Updates the position by giending the incoming data
     *
     * @param scheduleData schedule data to update. when "null" then output is also null
     * @param positionData an output of the previous call to this method. Used to calculate shifts in position.
     * @param navTarget a value to figure out index of the selected page
     */
    open fun update(
        scheduleData: ScheduleDataViewModel?,
        positionData: PositionDataViewModel? = null,
        navTarget: ScheduleInitializer? = null
    ): PositionDataViewModel? {

        // A null scheduleData, or null pages, makes the whole update null. Otherwise ids are
        // produced in page order, so list index equals page index.
        val nextPositionIdList = scheduleData?.pages?.map {
            generator.generate(it, positionUpdate)
        } ?: return null



        // No match gives -1, which is coerced to 0. For example, page url types [a, b] with target
        // b select 1, and a target of c selects page 0.
        val index = scheduleData.pages.indexOfFirst { it.pageType.urlType == navTarget?.page }.coerceAtLeast(0)

        // An earlier output is reused unchanged, so the id list and index only matter on the first
        // call.
        val intermediatePositionData = positionData
            ?: createPositionData(scheduleData, nextPositionIdList, index)
            ?: return null

        // Without a constructor update the intermediate data is returned as is.
        return positionUpdate?.let {
            dispatchPosition(it, intermediatePositionData, scheduleData, nextPositionIdList)
        } ?: intermediatePositionData
    }

    /**
     * Creates a position data based on input.
     *
     * @param scheduleData schedule data to update. when "null" then output is also null
     */
    protected open fun createPositionData(
        scheduleData: ScheduleDataViewModel?,
        nextPositionIdList: List<Any?>,
        index: Int
    ): PositionDataViewModel? {
        if (scheduleData == null) {
            return null
        }

        // The generated id for the selected page is tried first, then that page's item at index 0.
        // The day stays null when neither lookup finds an item.
        val selectedSchedule = scheduleData.pages.scheduleViewModelFromId(index, nextPositionIdList.getOrNull(index))
            ?: scheduleData.pages.scheduleViewModelFromIndex(index, 0)
        val day = selectedSchedule?.day

        // The page and day positions share the selected item's day. When the id list comes from
        // update it has one entry per page, so zip drops no page.
        return PositionDataViewModel(
            pagePosition = Page(index, day),
            dayPosition = Day(scheduleData.days.indexFromDay(day), day),
            schedulePositions = scheduleData.pages.zip(nextPositionIdList).mapIndexed { indexInner: Int, pageIdPair: Pair<SchedulePageViewModel, Any?> ->
                val scheduleIndex = scheduleData.pages.scheduleIndexFromId(indexInner, pageIdPair.second)
                // The day is read back from the item at the resolved index rather than taken from
                // the id.
                val day: ZonedDateTime? =
                    scheduleData.pages.scheduleViewModelFromIndex(indexInner, scheduleIndex)?.day
                PositionViewModel.Schedule(scheduleIndex, indexInner, day)
            }
        )
    }

    /**
     * The branch is chosen by the runtime kind of the update. All three handlers return a copy of
     * positionData.
     */
    protected open fun dispatchPosition(
        positionUpdate: PositionViewModel,
        positionData: PositionDataViewModel,
        scheduleData: ScheduleDataViewModel?,
        nextPositionIdList: List<Any?>
    ) = when (positionUpdate) {
        is Day -> updateForDay(positionUpdate, positionData, scheduleData, nextPositionIdList)
        is PositionViewModel.Schedule -> updateForSchedule(
            positionUpdate,
            positionData,
            scheduleData,
            nextPositionIdList
        )
        is Page -> updateForPage(positionUpdate, positionData, scheduleData, nextPositionIdList)
    }

    /**
     * Recomputes every page's schedule position from freshly generated ids and replaces the day
     * position. The scroll request targets the current page's new position and scrolls smoothly.
     */
    protected open fun updateForDay(
        position: Day,
        positionData: PositionDataViewModel,
        scheduleData: ScheduleDataViewModel?,
        nextPositionIdList: List<Any?>
    ): PositionDataViewModel {
        val pageIndex = positionData.pagePosition.index ?: 0
        // With null scheduleData, each position gets a null index and a null day.
        val schedulePositions: List<PositionViewModel.Schedule> =
            nextPositionIdList.mapIndexed { inner, id ->
                val scheduleIndex = scheduleData?.let { state: ScheduleDataViewModel ->
                    state.pages.scheduleIndexFromId(inner, id)
                }
                val day = scheduleData?.let { state: ScheduleDataViewModel ->
                    state.pages.scheduleViewModelFromIndex(inner, scheduleIndex)?.day
                }

                PositionViewModel.Schedule(scheduleIndex, inner, day)
            }

        // There is no scroll request when the current page index has no position.
        val updatePositionIntent = schedulePositions.getOrNull(pageIndex)
        return positionData.copy(
            dayPosition = position,
            schedulePositions = schedulePositions,
            update = updatePositionIntent?.let { PositionUpdate(it, smoothScroll = true) })
    }

    /**
     * Keeps all schedule positions and only swaps the page, asking for a jump without smooth
     * scroll. For example, Page(2, d) targets schedulePositions[2], while Page(5, d) with three
     * positions yields no update.
     */
    protected open fun updateForPage(
        position: Page,
        positionData: PositionDataViewModel,
        scheduleData: ScheduleDataViewModel?,
        nextPositionIdList: List<Any?>
    ): PositionDataViewModel {
        // A null page index falls back to page 0.
        val pageIndex = position.index ?: 0

        return positionData.copy(
            pagePosition = position,
            update = positionData.schedulePositions.getOrNull(pageIndex)?.let { PositionUpdate(it, false) })
    }

    /**
     * Applies a selected schedule item. The entry at the current page index becomes the intent,
     * and the other pages are revisited; when the page index is null, every page is revisited.
     */
    protected open fun updateForSchedule(
        positionIntent: PositionViewModel.Schedule,
        positionData: PositionDataViewModel,
        scheduleData: ScheduleDataViewModel?,
        nextPositionIdList: List<Any?>
    ): PositionDataViewModel {
        val pageId = positionData.pagePosition.index

        val newPositionDay = Day(scheduleData?.days?.indexFromDay(positionIntent.day), positionIntent.day)
        // The day moves only when the intent's day position differs from the stored one and the
        // intent comes from the shown page. For example, on page 1, Schedule(4, 1, Tue) with a
        // stored Mon day moves the day, while the same intent from page 0 does not.
        val shouldScrollToActivePage = newPositionDay != positionData.dayPosition && positionIntent.pageIndex == pageId
        val dayPosition = if (shouldScrollToActivePage) newPositionDay else null
        val schedulePositions = positionData.schedulePositions.mapIndexed { index, schedule ->
            if (pageId == null || index != pageId) {
                // Pages already on the intent's day keep their position, and the others are reset
                // to their generated id's item.
                val newSchedulePosition= if (schedule.day != positionIntent.day) {
                    val scheduleInnerIndex = scheduleData?.let { state: ScheduleDataViewModel ->
                        state.pages.scheduleIndexFromId(
                            index,
                            nextPositionIdList.getOrNull(index)
                        )
                    }
                    scheduleData?.let { state: ScheduleDataViewModel ->
                        state.pages.scheduleViewModelFromIndex(
                            index,
                            scheduleInnerIndex
                        )
                    }?.day.let {
                        // let runs even when the lookup gives null, so the position is rebuilt
                        // with a null day.
                        PositionViewModel.Schedule(scheduleInnerIndex, index, it)
                    }
                } else {
                    schedule
                }
                newSchedulePosition
            } else {
                positionIntent
            }
        }

        // update is set to null whenever the day did not move, which clears any earlier scroll
        // request. When the day did move, the request scrolls smoothly to the new day.
        return positionData.copy(
            dayPosition = dayPosition ?: positionData.dayPosition,
            schedulePositions = schedulePositions,
            update = dayPosition?.let { PositionUpdate(it, true) })
    }
}
