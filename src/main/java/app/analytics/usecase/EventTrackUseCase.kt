/*
 * Tracks ScreenParams events; by default, anonymize returns the event unchanged.
 */
package app.analytics.usecase

interface EventTrackUseCase {
    fun <T : ScreenParams> track(event: T, anonymize: (T) -> T = { t: T -> t })
}
