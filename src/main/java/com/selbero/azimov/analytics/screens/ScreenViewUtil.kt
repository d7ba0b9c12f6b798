package com.selbero.azimov.analytics.screens

import app.core.ext.getAppComponent
import app.core.model.Product
import analytics.AnalyticsComponent
import com.pritelor.analytics2.domain.ScreenView

 object   ScreenViewUtil {

     @JvmStatic
     fun trackScreenView(screenView: ScreenView) {

         // Trackers are resolved through the app component on each call rather than cached, so
         // this works from static Java callers too.
         val activityContext = Product.getInstance()
         activityContext.getAppComponent(AnalyticsComponent::class)
             .tracker()
             .track(screenView) { it }

     }

     /**
      * Same as trackScreenView but routes to the detail tracker, kept separate from the main
      * screen tracker.
      */
     @JvmStatic
     fun trackDetailScreenView(screenView: ScreenView) {

         val activityContext = Product.getInstance()
         activityContext.getAppComponent(AnalyticsComponent::class)
             .detailTracker()
             .track(screenView) { it }

     }

}
