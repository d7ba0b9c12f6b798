package app.schedule.today

/**
 * A marker Interface for TodayScreen carousel cards
 */

interface CarouselCard
