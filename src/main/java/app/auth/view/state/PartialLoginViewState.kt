/*
 * Describes each change to the login view as a subtype whose reduce turns the previous
 * LoginViewState into the next one. Every reduce builds a fresh LoginViewState rather than copying
 * the old one. Any field it does not pass falls back to its default: input states become
 * Unentered, flags false, sentEmail empty and error null. Which fields survive therefore differs
 * per subtype, and a field added to LoginViewState must be carried over explicitly in each reduce
 * that should keep it.
 */
package app.auth.view.state

import app.auth.model.AuthConfig
import app.mvi.viewmodel.MviPartialState

sealed class PartialLoginViewState : MviPartialState<LoginViewState>() {
  /**
   * Keeps the screen, config and password. The email input, error, sent address and both flags
   * reset, so a validation clears any error shown.
   */
  data class UsernameValidated(val inputState: TextInputState) : PartialLoginViewState() {
    override fun reduce(previousState: LoginViewState): LoginViewState {
      return LoginViewState(
        viewScreen = previousState.viewScreen,
        config = previousState.config,
        usernameInputState = inputState,
        passwordInputState = previousState.passwordInputState
      )
    }
  }

  data class PasswordValidated(val inputState: TextInputState) : PartialLoginViewState() {
    override fun reduce(previousState: LoginViewState): LoginViewState {
      return LoginViewState(
        viewScreen = previousState.viewScreen,
        config = previousState.config,
        usernameInputState = previousState.usernameInputState,
        passwordInputState = inputState
      )
    }
  }

  /**
   * Unlike the other validations, this one also resets the username and password inputs to
   * Unentered.
   */
  data class EmailValidated(val inputState: TextInputState) : PartialLoginViewState() {
    override fun reduce(previousState: LoginViewState): LoginViewState {
      return LoginViewState(
        viewScreen = previousState.viewScreen,
        config = previousState.config,
        emailInputState = inputState
      )
    }
  }

  /**
   * Keeps nothing from the previous state; only the given config and screen are set.
   */
  data class ConfigLoaded(
    val config: AuthConfig,
    val newScreen: LoginViewScreen
  ) : PartialLoginViewState() {
    override fun reduce(previousState: LoginViewState): LoginViewState {
      return LoginViewState(
        viewScreen = newScreen,
        config = config
      )
    }
  }

  /**
   * Moves to the ForgotPassword screen with the address and resend flag, while the inputs and
   * error reset.
   */
  data class EmailSent(
    val email: String,
    val resent: Boolean
  ) : PartialLoginViewState() {
    override fun reduce(previousState: LoginViewState): LoginViewState {
      return LoginViewState(
        viewScreen = LoginViewScreen.ForgotPassword,
        config = previousState.config,
        sentEmail = email,
        emailResent = resent
      )
    }
  }

  /**
   * Keeps the inputs and sent address, but emailResent, inputDisabled and
   * authenticationAttemptInProgress all drop back to false.
   */
  data class Error(val reason: Throwable) : PartialLoginViewState() {
    override fun reduce(previousState: LoginViewState): LoginViewState {
      return LoginViewState(
        viewScreen = previousState.viewScreen,
        config = previousState.config,
        emailInputState = previousState.emailInputState,
        usernameInputState = previousState.usernameInputState,
        passwordInputState = previousState.passwordInputState,
        sentEmail = previousState.sentEmail,
        error = reason
      )
    }
  }

  /**
   * Sets both flags true. The email input and sentEmail are not carried over.
   */
  class AuthenticationStarted : PartialLoginViewState() {
    override fun reduce(previousState: LoginViewState): LoginViewState {
      return LoginViewState(
        viewScreen = previousState.viewScreen,
        config = previousState.config,
        usernameInputState = previousState.usernameInputState,
        passwordInputState = previousState.passwordInputState,
        authenticationAttemptInProgress = true,
        inputDisabled = true
      )
    }
  }

  data class RecaptchaChallenged(
    val email: String,
    val resent: Boolean
  ) : PartialLoginViewState() {
    override fun reduce(previousState: LoginViewState): LoginViewState {
      return LoginViewState(
        viewScreen = LoginViewScreen.EmailSent,
        config = previousState.config,
        sentEmail = email,
        emailResent = resent
      )
    }
  }

  /**
   * authenticationAttemptInProgress is true only for the EmailSent screen, so Screen(MagicLink)
   * gives false. The error is replaced, so the default null clears an earlier one.
   */
  data class Screen(
    val newScreen: LoginViewScreen,
    val error: Throwable? = null
  ) : PartialLoginViewState() {
    override fun reduce(previousState: LoginViewState): LoginViewState {
      return LoginViewState(
        viewScreen = newScreen,
        config = previousState.config,
        emailInputState = previousState.emailInputState,
        usernameInputState = previousState.usernameInputState,
        passwordInputState = previousState.passwordInputState,
        authenticationAttemptInProgress = newScreen == LoginViewScreen.EmailSent,
        sentEmail = previousState.sentEmail,
        error = error
      )
    }
  }

  /**
   * Keeps the inputs and sent address, but clears any error and the in-progress flag.
   */
  class DisableInput : PartialLoginViewState() {
    override fun reduce(previousState: LoginViewState): LoginViewState {
      return LoginViewState(
        viewScreen = previousState.viewScreen,
        config = previousState.config,
        emailInputState = previousState.emailInputState,
        usernameInputState = previousState.usernameInputState,
        passwordInputState = previousState.passwordInputState,
        inputDisabled = true,
        sentEmail = previousState.sentEmail
      )
    }
  }

  /**
   * Returns to the Loading screen, keeping only the config.
   */
  class Load : PartialLoginViewState() {
    override fun reduce(previousState: LoginViewState): LoginViewState {
      return LoginViewState(
        viewScreen = LoginViewScreen.Loading,
        config = previousState.config
      )
    }
  }
}
