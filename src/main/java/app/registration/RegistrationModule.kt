/*
 * Declares the registration module to the product: its identifier, its version, one component
 * bundle and a detail-screen section. The bundle pairs a RegistrationComponent, built from the
 * context and the service provider, with a RegistrationLazyInit for the same product. The detail
 * section is offered only when the product can hand out its action component.
 */
package app.registration

import android.content.Context
import android.database.Cursor
import app.core.AppComponent
import app.core.ComponentBundle
import app.core.Module
import app.core.model.Product
import app.registration.action.RegistrationActionType
import app.actions.ActionComponent
import app.core.ext.get
import com.pritelor.actions.integration.view.ActionDetailSection
import com.selbero.azimov.R
import com.selbero.azimov.content.DataObject
import com.selbero.azimov.interfaces.DetailsSection
import com.selbero.azimov.interfaces.DetailsView
import registration.model.RegistrationService

/**
 * The registration feature: registering for a session (or another object) and its status, kept
 * through the [RegistrationService] the product hands in.
 */
class RegistrationModule(
    context: Context,
    private val product: Product,
    registrationServiceProvider: () -> RegistrationService
) : Module {

    /**
     * This is a getter rather than an initializer because moduleName is declared further down. An
     * initializer here would read it before it is set and get null.
     */
    override val identifier: String
        get() = moduleName

    /**
     * The bundle, and so the component, its service and its initializer, is created only on first
     * access and then reused.
     */
    private val _appComponents: Array<ComponentBundle<out AppComponent>> by lazy {
        arrayOf<ComponentBundle<out AppComponent>>(
            ComponentBundle(
                type = RegistrationComponent::class,
                component = RegistrationComponent(context, registrationServiceProvider),
                initializer = RegistrationLazyInit(product)
            )
        )
    }

    /**
     * Read once at construction; the context is kept only by the component.
     */
    override val version: String = context.getString(R.string.registration_version)

    private val moduleName: String = "registration"

    override fun getAppComponents(): Array<ComponentBundle<out AppComponent>>? = _appComponents

    /**
     * The registration section of a detail screen; none without the action framework.
     */
    override fun getDetailSectionProviders(): Map<String, ((Cursor, DetailsView, DataObject) -> DetailsSection)>? {
        // Looked up only to tell that the action framework is there; it throws when it is not.
        try {
            // The indexing throws IllegalArgumentException when the product has no action
            // component. That exception is the only signal used, and the returned component is
            // discarded.
            product[ActionComponent::class]
        } catch (e: IllegalArgumentException) {
            return null
        }
        // Maps the registration action type's name to a factory that builds a new
        // ActionDetailSection for each cursor, details view and data object it is given.
        return mapOf(
            RegistrationActionType.name to { cursor: Cursor, detailsView: DetailsView, dataObject: DataObject ->
                ActionDetailSection(RegistrationActionType, cursor, detailsView, dataObject)
            }
        )
    }
}
