/*
 * Names an object kind, with an optional subtype taking part in equality.
 */
package app.info

data class ObjectType(
    val type: String,
    val subtype: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is ObjectType) {
            return false
        }

        return type == other.type && subtype == other.subtype
    }

    override fun hashCode(): Int {
        // A null subtype hashes to zero through Kotlin's nullable hashCode extension.
        return type.hashCode() * 31 + subtype.hashCode()
    }
}
