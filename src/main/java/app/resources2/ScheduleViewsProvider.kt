/*
 * Declares the screen component that ScheduleModule registers under this class key and that the
 * session detail section fetches. Its six view collaborators are exposed as read-only properties,
 * unlike ScheduleListProvider, which uses getter functions.
 */
package app.resources2

import app.mvi.viewmodel.MviViewModelFactory
import app.ticket.BarcodeContract
import com.pritelor.library.feature.schedule.view.ScheduleViewModelTransformer
import com.pritelor.library.feature.schedule.view.emptyday.ScheduleViewHolderFactoryRegistry
import com.pritelor.library.feature.schedule.view.nav.ScheduleNavParser
import com.pritelor.library.feature.schedule.view.style.ScheduleTheme
import com.pritelor.library.feature.schedule.view.widget.empty.ScheduleEmptyViewBuilder

interface ScheduleViewsProvider : BarcodeContract {
    val scheduleView: ScheduleViewModelTransformer

    val dataSource: MviViewModelFactory

    val filterState: ScheduleTheme

    val sessionListView: ScheduleNavParser

    val sessionItemView: ScheduleViewHolderFactoryRegistry

    val sessionDetailView: ScheduleEmptyViewBuilder
}
