/*
 * Immutable value holding a type and id; equality compares both fields.
 */
package survey.domain

data class LinkedObjectDTO(val type: String,
                           val id: String)
