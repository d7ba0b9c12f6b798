package app.schedule.today

/**
 * Data class for carousel card encouraging the user to use the Schedule.
 * Configurable single message product wide with a call to action.
 *
 * @param header heading at the top of a Card
 * @param body text describing why this card is here
 * @param action text to encourage action
 */

data class ScheduleCarouselCard(
    val header: String,
    val body: String,
    val action: String,
) : CarouselCard
