/*
 * Holds a string key and a string value under an id.
 */
package app.schedule.data.model

data class DataExtensionModel(
    val id: String,
    val key: String,
    val value: String
)
