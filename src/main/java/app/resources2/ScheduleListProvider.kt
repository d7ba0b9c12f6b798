package app.resources2

import app.mvi.viewmodel.MviViewModelFactory
import app.ticket.BarcodeContract
import com.pritelor.library.feature.schedule.view.emptyday.ScheduleViewHolderFactoryRegistry
import com.pritelor.library.feature.schedule.view.nav.SessionsNavParser
import com.pritelor.library.feature.schedule.view.style.ScheduleTheme

/**
 * Same data source, theme and view holder registry as ScheduleViewsProvider, but the session list
 * returns SessionsNavParser instead of ScheduleNavParser.
 */
interface ScheduleListProvider : BarcodeContract {
    fun getDataSource(): MviViewModelFactory

    fun getFilterState(): ScheduleTheme

    fun getSessionListView(): SessionsNavParser

    fun getSessionItemView(): ScheduleViewHolderFactoryRegistry
}
