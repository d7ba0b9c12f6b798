package app.analytics.usecase

/**
 * The track use case under its other package name.
 */
typealias AnalyticsTrackUseCase = app.analytics2.domain.AnalyticsTrackUseCase
