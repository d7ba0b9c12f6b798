/*
 * Identifies an object by its type and id string; equality and hashing deliberately ignore the
 * type's subtype.
 */
package app.info

data class ObjectIdentifier(
    val objectType: ObjectType,
    val id: String
) {
    /**
     * Only objectType.type is compared, so identifiers whose types differ only in subtype are
     * equal, and hashCode follows the same rule.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is ObjectIdentifier) {
            return false
        }

        if (objectType.type != other.objectType.type) {
            return false
        }

        return id == other.id
    }

    override fun hashCode(): Int {
        return objectType.type.hashCode() * 31 + id.hashCode()
    }
}
