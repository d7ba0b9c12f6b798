/*
 * Qualified event_category column names: serial, name, sort order and parent reference.
 */
package app.cache.schedule.columns

/**
 *
 * Event category columns
 *
 */
internal object EventCategoryColumns {

    val columns: Array<String> = arrayOf(
            "event_category.serial",
            "event_category.name",
            "event_category.sort_order",
            "event_category.parent_ref")
}
