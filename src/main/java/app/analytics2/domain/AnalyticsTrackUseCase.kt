package app.analytics2.domain

import app.analytics.usecase.EventTrackUseCase

/**
 * Tracks analytics events of every kind: [app.analytics.usecase.ScreenParams] through
 * [EventTrackUseCase], and both track event types.
 */
interface AnalyticsTrackUseCase : EventTrackUseCase {

  /**
   * The anonymize function is applied only when analytics runs anonymized.
   */
  fun <T : TrackEvent> track(event: T, anonymize: (T) -> T = { t: T -> t })

  /**
   * The anonymize function is applied only when analytics runs anonymized.
   */
  fun <T : com.pritelor.analytics2.domain.TrackEvent> track(event: T, anonymize: (T) -> T = { t: T -> t })
}
