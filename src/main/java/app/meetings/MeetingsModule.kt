/*
 * Registers the meetings feature as a module named "meetings", with its version read from a string
 * resource. Its component list is built on first request. The list pairs the default meetings
 * component with its lazy initializer and adds a service whose start does nothing.
 */
package app.meetings

import android.content.Context
import app.core.AppComponent
import app.core.ComponentBundle
import app.core.Module
import app.core.model.Product
import meeting.data.MeetingListSource
import com.selbero.azimov.services.AppService

class MeetingsModule(
    context: Context,
    product: Product,
    meetingsServiceProvider: () -> MeetingListSource
) : Module {

    override val identifier: String
        get() = moduleName

    /**
     * Built on first access and then reused, so every later call returns the same array and the
     * same component instances.
     */
    private val _appComponents: Array<ComponentBundle<out AppComponent>> by lazy(ComponentsSupplier(meetingsServiceProvider, product))

    override val version: String = context.getString(R.string.meetings_version)

    /**
     * Read only through identifier's getter, so declaring it below that getter causes no ordering
     * problem.
     */
    private val moduleName: String = "meetings"

    override fun getAppComponents(): Array<ComponentBundle<out AppComponent>>? = _appComponents

    private class ComponentsSupplier(
        private val meetingsServiceProvider: () -> MeetingListSource,
        private val product: Product
    ) : () -> Array<ComponentBundle<out AppComponent>> {
        override fun invoke(): Array<ComponentBundle<out AppComponent>> =
            arrayOf(
                ComponentBundle(
                    type = MeetingsAppComponent::class,
                    component = DefaultMeetingsAppComponent(meetingsServiceProvider),
                    initializer = MeetingsAppComponentLazyInit(product)
                ),
                ComponentBundle(
                    type = AppService::class,
                    component = MeetingsNoOpService()
                )
            )
    }
}
