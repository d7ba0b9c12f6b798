/*
 * Screen tracking that tags every screen with the category "details".
 */
package app.analytics.usecase

import analytics.AnalyticsComponent

class DetailsScreenTrackUseCase(analyticsComponent: AnalyticsComponent) :
        DefaultScreenTrackUseCase(analyticsComponent, "details")
