/*
 * Declares the reminders module: its identifier, a version read from resources, one component
 * bundle pairing RemindersComponent with ActionComponentBinder, and a detail section provider for
 * reminder items. Both the binder and the detail section depend on the product's ActionComponent.
 * The companion's extension property resolves that component and turns the listed lookup failures
 * into null, so the module runs without actions instead of throwing.
 */
package app.reminders

import android.content.Context
import android.database.Cursor
import app.actions.ActionComponent
import app.core.AppComponent
import app.core.ComponentBundle
import app.core.Module
import app.core.ext.get
import app.core.model.Product
import reminders.action.ReminderType
import com.pritelor.actions.integration.view.ActionDetailSection
import com.selbero.azimov.interfaces.DetailsSection
import com.selbero.azimov.interfaces.DetailsView
import com.selbero.azimov.content.DataObject
import com.selbero.azimov.util.Logger

class RemindersModule(
    private val context: Context,
    private val product: Product
) : Module {

    override val identifier: String = "reminders"

    override val version: String = context.getString(R.string.reminders_version)

    override fun getAppComponents(): Array<ComponentBundle<out AppComponent>> {
        return arrayOf(
            ComponentBundle(
                type = RemindersComponent::class,
                component = RemindersComponent(context, product),
                initializer = ActionComponentBinder(product)
            )
        )
    }

    override fun getDetailSectionProviders(): Map<String, ((Cursor, DetailsView, DataObject) -> DetailsSection)>? {
        // The map is keyed by the reminder type's name, and each call of the lambda builds a new
        // section for the cursor, view and data object it receives.
        if (product.actionComponent != null) {
            return mapOf(
                ReminderType.name to { cursor: Cursor, detailsView: DetailsView, dataObject: DataObject ->
                    ActionDetailSection(
                        ReminderType,
                        cursor,
                        detailsView,
                        dataObject
                    )
                }
            )
        }
        return null
    }

    companion object {
        const val LOG_TAG = "RemindersModule"

        /**
         * The product's ActionComponent, or null when it cannot be resolved.
         */
        val Product.actionComponent: ActionComponent?
            get() {
                // Only IllegalArgumentException and ClassNotFoundException from the lookup are
                // caught and logged at debug level; any other exception propagates to the caller.
                try {
                    return this[ActionComponent::class]
                } catch (e: IllegalArgumentException) {
                    Logger.d(LOG_TAG, "Error getting ActionComponent", e)
                } catch (e: ClassNotFoundException) {
                    Logger.d(LOG_TAG, "Error getting ActionComponent", e)
                }
                return null
            }
    }

}
