/*
 * Wires the recommendations module once its component exists. The run method builds a
 * MatchSuggestFilter from the module settings and registers it in the data store under eventbase.
 * It then tries to give the schedule component a DefaultScheduleRecommendationsUseCase that wraps
 * the filtered recommendations api. The filter is registered before the try block, so it stays in
 * place even when the schedule step fails.
 */
package app.recommendations.app

import com.pritelor.core.LazyInitializer
import app.core.ext.ProductComponents
import app.core.model.Product
import app.recommendations.api.MatchSuggestFilter
import app.resources2.ScheduleAppComponent
import app.schedule.recommendations.DefaultScheduleRecommendationsUseCase
import com.selbero.azimov.util.Logger

open class RecommendationsAppLazyInitializer
    : LazyInitializer<RecommendationsAppComponent>() {

    protected override fun run(component: RecommendationsAppComponent) {
        val suggestFilter = MatchSuggestFilter(component.getSettings())

        // Register the suggest filter with the data store
        component.getDataStore().registerApi("eventbase", suggestFilter)
        // Attempt to register DefaultScheduleRecommendationsUseCase with ScheduleAppComponent,
        // which only works when the schedule module is included in the build
        try {
            // Either failure is caught and logged, and run returns normally, so a build or product
            // without the schedule component still finishes initialization.
            ProductComponents.getAppComponent(Product.getInstance(), ScheduleAppComponent::class)
                .setRecommendationLoader(DefaultScheduleRecommendationsUseCase(component.getRecommendationsUseCase()))
            Logger.log(TAG, "DefaultScheduleRecommendationsUseCase successfully registered with ScheduleAppComponent")
        } catch (e: NoClassDefFoundError) {
            Logger.log(TAG,
                "No ScheduleAppComponent interface in build, ScheduleRecommendationsUseCase not registered")
        } catch (e: IllegalArgumentException) {
            // Reached when the class exists but the product holds no such component.
            Logger.log(TAG, "No ScheduleAppComponent found in Product, ScheduleRecommendationsUseCase not registered")
        }
    }

    companion object {
        private const val TAG = "RecommendAppLazyInit"
    }
}
