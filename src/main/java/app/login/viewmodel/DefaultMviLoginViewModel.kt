/*
 * Turns each login intent into a stream of partial view states for the MVI base class. It calls
 * the attendee component's services and passes their results through stateless mapper functions
 * that build those states. mapIntent routes every intent to one protected open handler, which a
 * subclass may override. Handlers that make network calls use startWith to emit a state such as
 * Load, DisableInput or AuthenticationStarted before the service result arrives. Analytics events
 * are tracked in the handler body when mapIntent runs, not when the returned stream is subscribed.
 */
package app.login.viewmodel

import app.analytics2.domain.AnalyticsTrackUseCase
import app.auth.model.AuthConfig
import app.auth.component.AttendeeComponent
import app.auth.result.InputValidationResult
import app.auth.result.PasswordlessLoginRequestResult
import i.f.e.h.login.LoginIntent as MviLoginIntent
import app.auth.view.state.LoginViewScreen
import app.auth.view.state.LoginViewState
import app.auth.view.state.PartialLoginViewState
import app.auth.view.state.TextInputState
import app.config.LocalizedStrings
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * eventCode is passed unchanged to the passwordless email request, and authProvider is open so a
 * subclass can supply its own component.
 */
open class DefaultMviLoginViewModel(
    protected open val authProvider: AttendeeComponent,
    private val analyticsTrackUseCase: AnalyticsTrackUseCase,
    private val eventCode: String
) : MviLoginViewModel() {

    /**
     * Example: usePasswordlessLogin = true yields ConfigLoaded(config, MagicLink), and false
     * yields ConfigLoaded(config, UsernamePassword).
     */
    private object ConfigStateMapper : Function<AuthConfig, PartialLoginViewState> {
        override fun apply(config: AuthConfig): PartialLoginViewState {
            return when (config.usePasswordlessLogin) {
                true -> PartialLoginViewState.ConfigLoaded(config, LoginViewScreen.MagicLink)
                false -> PartialLoginViewState.ConfigLoaded(config, LoginViewScreen.UsernamePassword)
            }
        }
    }

    /**
     * Used only by configureLoginScreen to turn a load failure into an Error state carrying the
     * throwable.
     */
    private object ErrorStateMapper : Function<Throwable, PartialLoginViewState> {
        override fun apply(it: Throwable): PartialLoginViewState {
            return PartialLoginViewState.Error(it)
        }
    }

    /**
     * A true login result moves to the RecaptchaChallenge screen, and false keeps the user on
     * UsernamePassword.
     */
    private object AuthResultStateMapper : Function<Boolean, PartialLoginViewState> {
        override fun apply(authenticationSuccess: Boolean): PartialLoginViewState {
            return if (authenticationSuccess) {
                PartialLoginViewState.Screen(LoginViewScreen.RecaptchaChallenge)
            } else {
                PartialLoginViewState.Screen(LoginViewScreen.UsernamePassword)
            }
        }
    }

    /**
     * A class rather than an object because each result needs the email and resend flag of the
     * intent that started the request.
     */
    private class PasswordlessResultStateMapper(
        private val intent: MviLoginIntent.SendPasswordlessLoginEmail
    ) : Function<PasswordlessLoginRequestResult, PartialLoginViewState> {
        override fun apply(result: PasswordlessLoginRequestResult): PartialLoginViewState {
            return when (result) {
                PasswordlessLoginRequestResult.Success -> {
                    PartialLoginViewState.EmailSent(intent.email, intent.resend)
                }
                // On failure the user returns to the screen the request came from: a resend goes
                // back to ForgotPassword and a first request to MagicLink, each with a localized
                // generic error. Example: resend = true with Failure gives Screen(ForgotPassword,
                // Throwable(generic message)).
                PasswordlessLoginRequestResult.Failure -> {
                    val screen = if (intent.resend) {
                        LoginViewScreen.ForgotPassword
                    } else LoginViewScreen.MagicLink

                    PartialLoginViewState.Screen(
                        screen,
                        Throwable(LocalizedStrings.getLoginErrorGenericMessage())
                    )
                }
                // Carries the same email and resend flag as EmailSent, only under a different
                // state type.
                PasswordlessLoginRequestResult.RecaptchaChallenged -> {
                    PartialLoginViewState.RecaptchaChallenged(intent.email, intent.resend)
                }
            }
        }
    }

    /**
     * The three validation mappers share one shape: Valid becomes TextInputState.Valid, and
     * Invalid passes its validationMessage into TextInputState.Invalid. They differ only in which
     * partial state type they produce.
     */
    private object PasswordValidationMapper :
        Function<InputValidationResult, PartialLoginViewState.PasswordValidated> {
        override fun apply(it: InputValidationResult): PartialLoginViewState.PasswordValidated {
            return when (it) {
                InputValidationResult.Valid -> PartialLoginViewState.PasswordValidated(TextInputState.Valid)
                is InputValidationResult.Invalid -> PartialLoginViewState.PasswordValidated(
                    TextInputState.Invalid(it.validationMessage)
                )
            }
        }
    }

    private object PasswordlessEmailValidationMapper :
        Function<InputValidationResult, PartialLoginViewState.EmailValidated> {
        override fun apply(it: InputValidationResult): PartialLoginViewState.EmailValidated {
            return when (it) {
                InputValidationResult.Valid -> PartialLoginViewState.EmailValidated(TextInputState.Valid)
                is InputValidationResult.Invalid -> PartialLoginViewState.EmailValidated(
                    TextInputState.Invalid(it.validationMessage)
                )
            }
        }
    }

    private object UsernameValidationMapper :
        Function<InputValidationResult, PartialLoginViewState.UsernameValidated> {
        override fun apply(it: InputValidationResult): PartialLoginViewState.UsernameValidated {
            return when (it) {
                InputValidationResult.Valid -> PartialLoginViewState.UsernameValidated(TextInputState.Valid)
                is InputValidationResult.Invalid -> PartialLoginViewState.UsernameValidated(
                    TextInputState.Invalid(it.validationMessage)
                )
            }
        }
    }

    /**
     * Load is routed by mapIntent to configureLoginScreen, and the initial state is a default
     * LoginViewState.
     */
    override fun getInitialIntent(): MviLoginIntent = MviLoginIntent.Load()
    override fun getInitialState(): LoginViewState = LoginViewState()

    override fun mapIntent(intent: MviLoginIntent): Observable<PartialLoginViewState> {
        // This when has no else branch, so it must cover every LoginIntent subtype; a new intent
        // does not compile until it gets a branch here.
        return when (intent) {
            is MviLoginIntent.Login -> login(intent)
            is MviLoginIntent.UserCancelled -> userCancelled(intent)
            is MviLoginIntent.UpdateInputView -> updateInputView(intent)
            is MviLoginIntent.SendPasswordlessLoginEmail -> sendPasswordlessLoginEmail(intent)
            is MviLoginIntent.ValidateUsername -> validateUsername(intent)
            is MviLoginIntent.ValidatePassword -> validatePassword(intent)
            is MviLoginIntent.Load -> configureLoginScreen()
            is MviLoginIntent.ValidatePasswordlessLoginEmail -> validatePasswordlessLoginEmail(intent)
        }
    }

    protected open fun configureLoginScreen(): Observable<PartialLoginViewState> {
        // Emits Load first, then ConfigLoaded. onErrorReturn sits after startWith, so a failing
        // getConfig or mapper ends the stream with one Error state instead of an error signal.
        return authProvider.attendeeService.getConfig()
            .map(ConfigStateMapper)
            .startWith(PartialLoginViewState.Load())
            .onErrorReturn(ErrorStateMapper)
    }

    /**
     * Email address validation
     */
    protected open fun validatePasswordlessLoginEmail(intent: MviLoginIntent.ValidatePasswordlessLoginEmail): Observable<PartialLoginViewState> {
        return authProvider.sessionService.validateEmail(intent.email)
            .map(PasswordlessEmailValidationMapper)
    }

    /**
     * Requests a passwordless login email for the given address
     */
    protected open fun sendPasswordlessLoginEmail(intent: MviLoginIntent.SendPasswordlessLoginEmail): Observable<PartialLoginViewState> {
        // A resend means the user reported that the email did not arrive; a first request is
        // tracked as a passwordless login request.
        val event = if (intent.resend) {
            TapEmailNotReceivedEvent()
        } else {
            RequestPasswordlessLoginEvent()
        }
        analyticsTrackUseCase.track(event)

        // DisableInput is emitted before the send result, and the intent's recaptchaToken is
        // forwarded along with the event code and address.
        return authProvider.dataService
            .sendEmail(eventCode, intent.email, intent.recaptchaToken)
            .map(PasswordlessResultStateMapper(intent))
            .startWith(PartialLoginViewState.DisableInput())
    }

    protected open fun validateUsername(intent: MviLoginIntent.ValidateUsername): Observable<PartialLoginViewState> {
        return authProvider.sessionService.validateUsername(intent.username)
            .map(UsernameValidationMapper)
    }

    protected open fun validatePassword(intent: MviLoginIntent.ValidatePassword): Observable<PartialLoginViewState> {
        return authProvider.sessionService.validatePassword(intent.password)
            .map(PasswordValidationMapper)
    }

    protected open fun login(
        intent: MviLoginIntent.Login
    ): Observable<PartialLoginViewState> {
        // Tracked each time the intent is mapped, before the login call is subscribed.
        analyticsTrackUseCase.track(TapLoginButtonEvent())

        // AuthenticationStarted comes first, then AuthResultStateMapper turns the boolean login
        // result into the next screen.
        return authProvider.eventService.login(intent.username, intent.password)
            .map(AuthResultStateMapper)
            .startWith(PartialLoginViewState.AuthenticationStarted())
    }

    protected open fun userCancelled(
        intent: MviLoginIntent.UserCancelled
    ): Observable<PartialLoginViewState> {
        // Only the logout stream is returned; this handler builds no partial state of its own.
        return authProvider.eventService.logout().toObservable()
    }

    protected open fun updateInputView(
        intent: MviLoginIntent.UpdateInputView
    ): Observable<PartialLoginViewState> {
        // Only a switch to the credentials screen is tracked; a switch to any other screen emits
        // its Screen state without analytics.
        if (intent.screen == LoginViewScreen.UsernamePassword) {
            analyticsTrackUseCase.track(SwitchToCredentialsLoginEvent())
        }
        // Emits one Screen state synchronously and completes.
        return Observable.just(
            PartialLoginViewState.Screen(
                intent.screen
            )
        )
    }

}
