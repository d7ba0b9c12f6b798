/*
 * Qualified column names selected from the data_extensions table: serial reference, key and value.
 */
package app.cache.schedule.columns

/**
 *
 * Data extension columns
 *
 */
internal object DataExtensionColumns
{
    val columns: Array<String> = arrayOf(
            "data_extensions.serial_ref",
            "data_extensions.key",
            "data_extensions.value"
    )

}
