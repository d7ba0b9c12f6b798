/*
 * Carries filter data through LoadableView's loading, data and error fields and adds an applied
 * flag; with all defaults it is an idle state with no data, no error and nothing applied.
 */
package filter.state

import com.pritelor.library.feature.schedule.view.state.LoadableView
import filter.model.FilterDataViewModel

data class FilterViewState(
    override val loading: Boolean = false,
    override val data: FilterDataViewModel? = null,
    override val error: Throwable? = null,
    val applied: Boolean = false
) : LoadableView<FilterDataViewModel?>
