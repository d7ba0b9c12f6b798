/*
 * Builds a new widget for each of three known filter kinds from the given Context and returns null
 * for any other FilterType; the class is open, so subclasses can override createView to cover more
 * kinds.
 */
package app.filters.mvi

import android.content.Context
import filter.type.FilterType
import com.pritelor.library.feature.filters.view.widget.ChipFilterView
import com.pritelor.library.feature.filters.view.widget.CheckListFilterView
import com.pritelor.library.feature.filters.view.widget.TimeSliderFilterView

open class DefaultFilterViewFactory : FilterViewFactory {

    override fun createView(
        filterType: FilterType,
        context: Context
    ): FilterView? {
        // The three kinds are singleton objects, so each branch matches only that exact object.
        return when (filterType) {
            FilterType.FlatCategoryFilterType -> ChipFilterView(context)
            FilterType.NestedCategoryFilterType -> CheckListFilterView(context)
            FilterType.TemporalFilterType -> TimeSliderFilterView(context)
            else -> null
        }
    }
}
