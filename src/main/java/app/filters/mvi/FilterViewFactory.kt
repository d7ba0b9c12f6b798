/*
 * Contract that turns a FilterType and Context into a FilterView, or null.
 */
package app.filters.mvi

import android.content.Context
import filter.type.FilterType

interface FilterViewFactory {
    fun createView(
        filterType: FilterType,
        context: Context
    ): FilterView?
}
