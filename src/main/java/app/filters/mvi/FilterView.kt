/*
 * Contract between the filter fragment and one filter's widget: the fragment calls initView with
 * the filter's source and saved state, pushes values in with updateValue, and turns both outputs
 * into intents that carry the filter's index.
 */
package app.filters.mvi

import android.view.View
import app.filters.mvi.style.FilterStyle
import filter.strings.FilterStrings
import io.reactivex.Observable

/**
 * One filter's view on the filter screen: built from the filter's source data and its saved view
 * state, it emits the user's selection and, where it has one, its own view state (such as
 * expanded or collapsed) to be handed back on the next initView.
 */
interface FilterView {

    val view: View

    val selectionOutput: Observable<Any>

    /**
     * Null for a view that keeps no state of its own.
     */
    val stateOutput: Observable<Any>?
        get() = null

    fun initView(title: String, semantics: FilterStrings, theme: FilterStyle, sourceData: Any, state: Any?)

    /**
     * Shows a selection made elsewhere (a reset, a restored value) without emitting it again.
     */
    fun updateValue(newValue: Any)
}
