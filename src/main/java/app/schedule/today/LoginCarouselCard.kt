package app.schedule.today

/**
 * Data class for carousel card asking the user to sign in.
 * Configurable single message product wide with a call to action.
 *
 * @param header heading at the top of a Card
 * @param body text describing why this card is here
 * @param action text to encourage action
 */

data class LoginCarouselCard(
    val header: String,
    val body: String,
    val action: String,
) : CarouselCard
