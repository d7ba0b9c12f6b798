package app.surveys

/**
 * Configuration for surveys.
 */
interface SurveysConfig {
    /**
     * The base URL.
     */
    val baseUrl: String

    /**
     * True if sync is enabled
     */
    val isSyncEnabled: Boolean
}
