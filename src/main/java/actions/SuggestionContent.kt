package actions

/**
 * Represents a message with suggestion buttons.
 *
 */
class SuggestionContent(buttons: List<BotButton> = emptyList()) :
    BotButtonContent(type = "suggestion_buttons", buttons = buttons) {

  /**
   * Left empty so that extensions can be declared on the companion.
   */
  companion object
}
