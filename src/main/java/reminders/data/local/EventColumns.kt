/*
 * Lists the qualified event table column names, in a fixed order.
 */
package reminders.data.local

internal object EventColumns {
    val columns = arrayOf(
        "event.serial",
        "event.name",
        "event.time_start"
    )
}
