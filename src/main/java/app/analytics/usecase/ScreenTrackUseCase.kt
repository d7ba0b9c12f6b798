/*
 * Tracks PageContext screens; unlike event tracking, callers must always pass anonymize.
 */
package app.analytics.usecase

interface ScreenTrackUseCase {
    fun <T: PageContext> trackScreen(screenView: T, anonymize: (T) -> T)
}
