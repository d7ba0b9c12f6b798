/*
 * Holds everything the login view renders: the current screen, loaded config, per-field
 * validation, the in-progress and disabled flags, the sent email and the last error.
 */
package app.auth.view.state

import app.auth.model.AuthConfig
import app.mvi.viewmodel.MviState

/**
 * The defaults give the starting state, and every reducer relies on them for each field it leaves
 * out.
 */
data class LoginViewState(
  val viewScreen: LoginViewScreen = LoginViewScreen.Loading,
  val config: AuthConfig = AuthConfig(),
  val emailInputState: TextInputState = TextInputState.Unentered,
  val usernameInputState: TextInputState = TextInputState.Unentered,
  val passwordInputState: TextInputState = TextInputState.Unentered,
  val authenticationAttemptInProgress: Boolean = false,
  val inputDisabled: Boolean = false,
  // The address that an email has been sent to
  val sentEmail: String = "",
  val emailResent: Boolean = false,
  val error: Throwable? = null
) : MviState
