/*
 * Adds to the route contract the two things the filter fragment asks its screen component for: a
 * style built per context and a view model factory.
 */
package app.filters.mvi

import android.content.Context
import app.filters.mvi.style.FilterStyle
import app.mvi.viewmodel.MviViewModelFactory
import app.ticket.BarcodeContract

/**
 * Screen component of the filter screen: its path (opened with a filter_id query parameter), the
 * theme its views and the filter menu item are drawn with, and its view model factory.
 */
interface ActionViewRecycler : BarcodeContract {

    fun createTheme(context: Context): FilterStyle

    val viewModelFactory: MviViewModelFactory
}
