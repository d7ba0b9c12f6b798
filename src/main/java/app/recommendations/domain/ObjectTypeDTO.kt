/*
 * Type and optional subtype of a recommended object; subtype defaults to null.
 */
package app.recommendations.domain

data class ObjectTypeDTO(val type: String, val subtype: String? = null)
