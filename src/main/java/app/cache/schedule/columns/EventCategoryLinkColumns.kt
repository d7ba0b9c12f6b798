/*
 * Joins the category serial, the linked event, and the closure depth for event category links.
 */
package app.cache.schedule.columns

/**
 *
 * Event category link columns
 *
 */
internal object EventCategoryLinkColumns {

    val columns: Array<String> = arrayOf(
            "event_category.serial",
            "event_event_category_links.event",
            "event_category_closure.depth"
    )

}
