/*
 * Validation result of one text field, with a message when invalid.
 */
package app.auth.view.state

sealed class TextInputState {
  data class Invalid(val reason: String) : TextInputState()
  object Valid : TextInputState()
  object Unentered : TextInputState()
}
