/*
 * Columns from venue_category_closure, parent reference and depth, paired with the event serial.
 */
package app.cache.schedule.columns

/**
 *
 * Venue category closure columns
 *
 */
internal object VenueCategoryClosureColumns {

    val columns: Array<String> = arrayOf(
            "venue_category_closure.parent_ref",
            "event.serial",
            "venue_category_closure.depth"
    )
}
