/*
 * Lists the screens the login view can show, one singleton object per screen.
 */
package app.auth.view.state

sealed class LoginViewScreen {
  object Loading : LoginViewScreen()
  object UsernamePassword : LoginViewScreen()
  object MagicLink : LoginViewScreen()
  object ForgotPassword : LoginViewScreen()
  object EmailSent : LoginViewScreen()
  object RecaptchaChallenge : LoginViewScreen()
}
