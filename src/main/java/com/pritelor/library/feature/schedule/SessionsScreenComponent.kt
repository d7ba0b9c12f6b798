/*
 * Declares what a sessions screen takes from its component. The implementation supplies every
 * member except getDetails, which this interface fills in by forwarding to getMenuItem unless an
 * implementation overrides it.
 */
package com.pritelor.library.feature.schedule

import app.drawer.menu.holder.MenuItemViewHolderFactory
import app.mvi.viewmodel.MviViewModelFactory
import app.ticket.BarcodeContract
import com.pritelor.library.feature.schedule.view.emptyday.ScheduleViewHolderFactoryRegistry
import com.pritelor.library.feature.schedule.view.nav.SessionsNavParser
import com.pritelor.library.feature.schedule.view.style.ScheduleTheme

/**
 * Screen component of the sessions list (path "/sessions"): how its nav uri is read into a filter,
 * its view model factory, theme and row view holders.
 */
interface SessionsScreenComponent : BarcodeContract {

    val navParser: SessionsNavParser

    val viewModelFactory: MviViewModelFactory

    val theme: ScheduleTheme

    val viewHolderFactoryRegistry: ScheduleViewHolderFactoryRegistry

    /**
     * Called again on each getDetails call; whether it returns a new factory each time is up to
     * the implementation.
     */
    fun getMenuItem(): MenuItemViewHolderFactory

    /**
     * The menu item view holder factory is the screen's details entry.
     */
    override fun getDetails(): MenuItemViewHolderFactory = getMenuItem()
}
