/*
 * Qualified venue_category column names: serial, name, sort order and parent reference.
 */
package app.cache.schedule.columns

/**
 *
 * Venue category columns
 *
 */
internal object VenueCategoryColumns {

    val columns: Array<String> = arrayOf(

            "venue_category.serial",
            "venue_category.name",
            "venue_category.sort_order",
            "venue_category.parent_ref")
}
