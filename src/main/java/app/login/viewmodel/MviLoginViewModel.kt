/*
 * Fixes the MVI base view model's type parameters to login intents, the full login view state and
 * partial login states.
 */
package app.login.viewmodel

import i.f.e.h.login.LoginIntent as MviLoginIntent
import app.auth.view.state.LoginViewState
import app.auth.view.state.PartialLoginViewState

abstract class MviLoginViewModel : app.mvi.viewmodel.MviViewModel<
    MviLoginIntent,
    LoginViewState,
    PartialLoginViewState>()
