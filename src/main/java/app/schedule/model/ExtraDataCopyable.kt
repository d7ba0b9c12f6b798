package app.schedule.model

/**
 * An object that can copy itself with a set of extra data.
 */
interface ExtraDataCopyable {
    /**
     * Implementations return a new object rather than changing this one; null means no extra data.
     */
    fun withExtraData(extraData: Map<String, Any>?): ExtraDataCopyable
}
