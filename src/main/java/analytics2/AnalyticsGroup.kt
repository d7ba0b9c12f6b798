package analytics2

/**
 * A group sent to analytics by its id and its traits.
 */
interface AnalyticsGroup {
    /**
     * resolves to a unique group id
     */
    fun getId(): String

    /**
     * resolves to the group traits
     */
    fun getProperties(): Map<String, Any>
}
