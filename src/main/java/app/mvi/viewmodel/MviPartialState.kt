package app.mvi.viewmodel

/**
 * A partial state represents a "delta" diff or partial reduction within an immutable state.
 * Partial states emitted by [MviViewModel.mapIntent] are reduced with the current state, and the resulting
 * state is published through [MviViewModel.state].
 */
abstract class MviPartialState<S> {

    /**
     * Reduces this partial state into a new state that is a "reduced" version of the previous state.
     *
     * @param previousState the previous state
     * @return next state that is result of reducing the current state with the partial state changes.
     */
    abstract fun reduce(previousState: S): S
}
