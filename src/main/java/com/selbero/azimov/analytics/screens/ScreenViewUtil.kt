/*
 * Wraps a ScreenView in a ScreenPage and hands it to an analytics screen use case from the app's
 * analytics component. trackScreenView and trackDetailScreenView differ only in which use case
 * gets the page. ScreenPage copies the name, title, path, traits and activity reference once, at
 * construction.
 */
package com.selbero.azimov.analytics.screens

import app.core.ext.getAppComponent
import app.core.model.Product
import analytics.AnalyticsComponent
import android.app.Activity
import app.analytics.usecase.PageContext
import java.lang.ref.WeakReference
import com.pritelor.analytics2.domain.ScreenView

 object   ScreenViewUtil {

     @JvmStatic
     fun trackScreenView(screenView: ScreenView) {

         val activityContext = Product.getInstance()
         activityContext.getAppComponent(AnalyticsComponent::class)
             .analyticsScreenUseCase
             .trackScreen(ScreenPage(screenView)) { it }

     }

     @JvmStatic
     fun trackDetailScreenView(screenView: ScreenView) {

         val activityContext = Product.getInstance()
         activityContext.getAppComponent(AnalyticsComponent::class)
             .analyticsDetailScreenUseCase
             .trackScreen(ScreenPage(screenView)) { it }

     }

}

/**
 * A viewed screen as the screen trackers take it: its name is the page key and its traits with
 * a value are the page extras.
 */
private class ScreenPage(screenView: ScreenView) : PageContext {
    override val key: String = screenView.name
    /**
     * The page title is non-null, so a null screen title becomes an empty string.
     */
    override val title: String = screenView.title ?: ""
    override val path: String = screenView.path
    /**
     * Traits with a null value are dropped, so {embedded=true, x=null} gives {embedded=true}.
     */
    override val extras: MutableMap<String, Any>? =
        screenView.traits.entries.filter { it.value != null }.associate { it.key to it.value!! }.toMutableMap()
    override val activity: WeakReference<Activity> = screenView.weakActivity
}
