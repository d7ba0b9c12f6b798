/*
 * Exposes the interests feature to the module system: one component bundle that pairs an
 * InterestsComponent with its InterestsLazyInit, an identifier, a version, and a detail-section
 * provider for the interest action feature. The bundle array is built on the first
 * getAppComponents call, and that same array is returned afterwards.
 */
package app.interests

import app.actions.ActionComponent
import android.content.Context
import android.database.Cursor
import app.core.AppComponent
import app.core.ComponentBundle
import app.core.Module
import app.info.ProductBase
import app.interests.action.InterestActionFeature
import com.pritelor.actions.integration.view.ActionDetailSection
import com.selbero.azimov.callbacks.FragmentHolder
import com.selbero.azimov.callbacks.Section
import com.selbero.azimov.content.DataObject
import com.selbero.azimov.util.Logger

/**
 * Interests feature module that initialises the logic and dependencies required for interests.
 *
 */
class InterestsModule(context: Context, private val product: ProductBase) : Module {
    /**
     * The lazy delegate builds the component and its initializer once, so every getAppComponents
     * call shares them.
     */
    private val componentsLazy =
        lazy {
            arrayOf<ComponentBundle<out AppComponent>>(
                ComponentBundle(
                    InterestsComponent::class,
                    InterestsComponent(context, product),
                    InterestsLazyInit(context, product),
                ),
            )
        }

    override fun getAppComponents(): Array<ComponentBundle<out AppComponent>> {
        return componentsLazy.value
    }

    override val identifier: String = "interests"
    /**
     * Read from the string resources once, when the module is constructed.
     */
    override val version: String = context.getString(R.string.interests_version)

    /**
     * Returns the detail section providers, or null when the ActionComponent is unavailable.
     */
    override fun getDetailSectionProviders(): Map<String, (Cursor, FragmentHolder, DataObject) -> Section>? {
        try {
            // The result is discarded; the call only checks that the action component can be
            // obtained, and if it throws, the map is skipped and the method falls through to null.
            product.getModule(ActionComponent::class.java)
            // Each call of this provider builds a new ActionDetailSection for the interest action
            // feature.
            val provider = { cursor: Cursor, detailsView: FragmentHolder, dataObject: DataObject ->
                ActionDetailSection(InterestActionFeature, cursor, detailsView, dataObject)
            }
            return mapOf(InterestActionFeature.name to provider)
        } catch (e: IllegalArgumentException) {
            Logger.logException("InterestsModule", "Error getting ActionComponent", e)
        } catch (e: ClassNotFoundException) {
            Logger.log("InterestsModule", "Unable to register interests with the ActionComponent")
        }
        // Reached only after one of the two caught exceptions.
        return null
    }

    companion object
}
