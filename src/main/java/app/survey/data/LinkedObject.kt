/*
 * Pairs a type with an id; as a data class it compares by both values.
 */
package app.survey.data

data class LinkedObject(
        val type: String,
        val id: String
)
