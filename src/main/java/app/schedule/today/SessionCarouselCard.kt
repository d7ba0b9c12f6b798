package app.schedule.today

import app.schedule.model.ScheduleSessionItem

/**
 * A Card to display time relevant session in the Carousel of the TodayScreen
 *
 * @param session a schedule session item
 */

data class SessionCarouselCard(
    val session: ScheduleSessionItem,
) : CarouselCard
