/*
 * Folds one expansion update into the accumulated state map for scan.
 */
package com.pritelor.library.feature.filters.view.widget

import io.reactivex.functions.BiFunction

internal object StateMerger : BiFunction<Map<String, Boolean>, Pair<String, Boolean>,
        Map<String, Boolean>> {

    override fun apply(previousState: Map<String, Boolean>, stateUpdate: Pair<String, Boolean>)
            : Map<String, Boolean> {
        // The new pair overrides a matching key, so {"a": false} becomes {"a": true}.
        return previousState + mapOf(stateUpdate)
    }

}
