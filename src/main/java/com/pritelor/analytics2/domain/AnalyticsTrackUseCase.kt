package com.pritelor.analytics2.domain

/**
 * The track use case under its other package name.
 */
typealias AnalyticsTrackUseCase = app.analytics2.domain.AnalyticsTrackUseCase
