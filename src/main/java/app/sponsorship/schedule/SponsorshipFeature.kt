package app.sponsorship.schedule

import app.info.ObjectType

/**
 * A wrapper to expose the [ObjectType] of [SponsorshipScheduleItem] items.
 */
internal object SponsorshipFeature {
    /**
     * Gives every sponsorship schedule item the same object type, which tells it apart from real
     * schedule entries.
     */
    val feature = ObjectType("sponsorship")
}
