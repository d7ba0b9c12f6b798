package app.mvi.viewmodel

/**
 * Entity that represents the state of the UI bound to [MviViewModel].
 */
interface MviState
