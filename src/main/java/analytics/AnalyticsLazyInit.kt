/*
 * Runs once the analytics component exists, registering both services before lifecycle tracking
 * starts, so tracking has its services in place.
 */
package analytics

import analytics.firebase.DefaultFirebaseSettings
import analytics.firebase.FirebaseAnalyticsService
import analytics.firebase.FirebaseAnalyticsWrapper
import android.content.Context
import app.analytics.segment.SegmentAnalyticsService
import app.analytics.segment.SegmentConfig
import app.core.LazyInitializer
import app.core.model.Product
import app.info.AppInfoProvider

/**
 * Starts the analytics module: its services (Firebase, and Segment for an event with a Segment
 * write key) join the manager, which enables them while the user's opt-in is on, and the app's
 * opened and backgrounded events are tracked from then on.
 */
class AnalyticsLazyInit(private val context: Context, private val product: Product) :
    LazyInitializer<AnalyticsComponent>() {

    override fun run(component: AnalyticsComponent) {
        // Both services get the product's app info provider and the component itself.
        val appInfoProvider = product.getModule(AppInfoProvider::class.java)
        // The Firebase wrapper is passed as a function, so it is built by the service when needed,
        // not here.
        component.analyticsManager.addService(
            FirebaseAnalyticsService({ FirebaseAnalyticsWrapper(context) }, DefaultFirebaseSettings(), appInfoProvider, component))
        // SegmentConfig reads its key from the settings when it is constructed here.
        component.analyticsManager.addService(SegmentAnalyticsService(context, SegmentConfig(), appInfoProvider, component))
        component.analyticsLifecycleUseCase.startLifecycleTracking()
    }
}
