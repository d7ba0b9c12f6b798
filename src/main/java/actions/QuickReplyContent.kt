package actions

/**
 * Represents a message with quick response buttons.
 *
 */
class QuickReplyContent(buttons: List<BotButton> = emptyList()) :
    BotButtonContent(type = "quick_reply", buttons = buttons) {

  /**
   * Left empty so that extensions can be declared on the companion.
   */
  companion object
}
