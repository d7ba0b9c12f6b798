/*
 * Holds the passwordless login and password recovery settings; every field has a default.
 */
package app.auth.model

data class AuthConfig(
  val usePasswordlessLogin: Boolean = false,
  val passwordlessLoginRecaptchaUri: String = "",
  val forgotPasswordUri: String = "",
  val forgotPasswordOpenExternal: Boolean = false
)
