/*
 * Unit-checks the login rules without Android. It covers how DefaultPasswordlessLoginUseCase maps
 * email results to Success, RecaptchaChallenged or Failure and forwards tokens, and that
 * DefaultLoginUseCase initializes its service on logout. It also covers how PartialLoginViewState
 * reductions change the view state, and how LoginIntent instances compare.
 */
package app.auth

import app.auth.data.remote.PasswordlessLoginService
import app.auth.domain.DefaultLoginUseCase
import app.auth.domain.DefaultPasswordlessLoginUseCase
import app.auth.model.AuthConfig
import app.auth.model.SendEmailResult
import app.auth.result.PasswordlessLoginRequestResult
import app.auth.view.state.LoginViewScreen
import app.auth.view.state.LoginViewState
import app.auth.view.state.PartialLoginViewState
import app.auth.view.state.TextInputState
import app.login.remote.LoginService
import i.f.e.h.login.LoginIntent
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class LoginRulesTest {

  /** Answers each login email request with the next of the given results and records the token. */
  private class ScriptedEmailService(vararg results: SendEmailResult) : PasswordlessLoginService {
    /**
     * Results are consumed front to back; one call more than the results given makes removeAt(0)
     * throw IndexOutOfBoundsException.
     */
    private val pending = results.toMutableList()
    /**
     * One entry per call, null included, in call order.
     */
    val tokens = mutableListOf<String?>()
    override fun sendLoginEmail(eventCode: String, email: String, token: String?): Single<SendEmailResult> {
      tokens += token
      return Single.just(pending.removeAt(0))
    }
  }

  @Test
  fun loginEmailResultsMapToSuccessChallengeOrFailure() {
    val service = ScriptedEmailService(
        SendEmailResult(success = true, requestThrottled = true),
        SendEmailResult(success = false, requestThrottled = true),
        SendEmailResult(success = false)
    )
    val useCase = DefaultPasswordlessLoginUseCase(service)

    // Three calls with the tokens null, "captcha" and null, each blocking for its first result.
    val results = listOf(null, "captcha", null).map { useCase.sendEmail("conf24", "a@b.c", it).blockingFirst() }

    // success=true wins over requestThrottled and gives Success; success=false with
    // requestThrottled gives RecaptchaChallenged; a plain false gives Failure.
    assertEquals(
        listOf(
            PasswordlessLoginRequestResult.Success,
            PasswordlessLoginRequestResult.RecaptchaChallenged,
            PasswordlessLoginRequestResult.Failure
        ),
        results
    )
    // Each token reaches the service unchanged.
    assertEquals(listOf(null, "captcha", null), service.tokens)
  }

  @Test
  fun logoutReinitializesTheLoginService() {
    var initialized = 0
    val useCase = DefaultLoginUseCase(object : LoginService {
      override fun initialize(): Completable = Completable.fromAction { initialized++ }
      override fun login(username: String, password: String): Observable<Boolean> =
          Observable.just(username == "ann" && password == "pw")
    })

    assertTrue(useCase.login("ann", "pw").blockingFirst())
    assertFalse(useCase.login("ann", "x").blockingFirst())
    useCase.logout().blockingAwait()
    // The two logins and the logout together call initialize exactly once.
    assertEquals(1, initialized)
  }

  @Test
  fun sentEmailLandsOnForgotPasswordAndAnErrorKeepsTheInputs() {
    val config = AuthConfig(usePasswordlessLogin = true)
    val typing = LoginViewState(
        viewScreen = LoginViewScreen.MagicLink,
        config = config,
        emailInputState = TextInputState.Valid,
        inputDisabled = true
    )

    // From the typing state, EmailSent moves to ForgotPassword, records the address, keeps the
    // config, resets the email input to Unentered and re-enables input.
    val sent = PartialLoginViewState.EmailSent("a@b.c", resent = false).reduce(typing)
    assertEquals(LoginViewScreen.ForgotPassword, sent.viewScreen)
    assertEquals("a@b.c", sent.sentEmail)
    assertEquals(config, sent.config)
    assertEquals(TextInputState.Unentered, sent.emailInputState)
    assertFalse(sent.inputDisabled)

    val error = IllegalStateException("down")
    // An error keeps the Valid email input, stores the exception and re-enables input.
    val failed = PartialLoginViewState.Error(error).reduce(typing)
    assertEquals(TextInputState.Valid, failed.emailInputState)
    assertEquals(error, failed.error)
    assertFalse(failed.inputDisabled)

    // Switching to the EmailSent screen from the failed state marks an attempt in progress and
    // clears the error.
    val waiting = PartialLoginViewState.Screen(LoginViewScreen.EmailSent).reduce(failed)
    assertTrue(waiting.authenticationAttemptInProgress)
    assertNull(waiting.error)
  }

  @Test
  fun intentsWithoutFieldsAreEqualByClass() {
    assertEquals(LoginIntent.Load(), LoginIntent.Load())
    assertEquals(LoginIntent.Load().hashCode(), LoginIntent.Load().hashCode())
    assertNotEquals(LoginIntent.Load(), LoginIntent.UserCancelled())
    // recaptchaToken defaults to null, so leaving it out equals passing null.
    assertEquals(
        LoginIntent.SendPasswordlessLoginEmail("a@b.c", resend = true),
        LoginIntent.SendPasswordlessLoginEmail("a@b.c", resend = true, recaptchaToken = null)
    )
  }
}
