package app.mvi.intent

/**
 * Marker interface for intent (also known as "view-action") that can be sent to [MviViewModel.onIntent] in order to
 * trigger a state transition.
 */
interface MviIntent
