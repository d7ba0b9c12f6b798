/*
 * Process-wide test switches shared through one instance; every flag is volatile, so a change made
 * on one thread is seen on others without locking. The derived checks read the flags at call time
 * and so follow later changes. The debug build value is fixed at construction, and the shared
 * instance is made with the default false.
 */
package app.info

/**
 * Switches for testing the app, set from the debug screen or by a route. They live in memory
 * only: a restart of the app sets them back to off.
 */
class FeatureFlags(private val debugBuild: Boolean = false) {

    @Volatile
    var isDebugMode: Boolean = false

    /**
     * Shows the events that are not open yet ("coming soon"), which are otherwise left out.
     */
    @get:JvmName("isShowComingSoon")
    @Volatile
    var showComingSoon: Boolean = false

    @Volatile
    var isSslPinningDisabled: Boolean = false

    @Volatile
    var isMinBuildVersionDisabled: Boolean = false

    @Volatile
    var isHiddenFeedbackShown: Boolean = false

    @Volatile
    var isInstantSyncEnabled: Boolean = false

    /**
     * True in debug mode and in a debug build.
     */
    fun getDebugModeOrBuild(): Boolean = isDebugMode || debugBuild

    fun isLoggingEnabled(): Boolean = getDebugModeOrBuild()

    /**
     * Content that is not available yet can be opened, to preview it.
     */
    fun isPreviewEnabled(): Boolean = isDebugMode

    /**
     * Inactive events can be selected while coming-soon events are shown.
     */
    fun allowsInactiveEvents(): Boolean = showComingSoon

    /**
     * One switch for testing, off until set.
     */
    class Flag {
        @Volatile
        var isEnabled: Boolean = false
    }

    companion object {
        private val INSTANCE = FeatureFlags()

        /**
         * Turns crash reporting off: the crash reporter is set up only while this is off.
         */
        @JvmField
        val crashReporting = Flag()

        @JvmStatic
        fun getInstance(): FeatureFlags = INSTANCE
    }
}
