/*
 * Registers the LanbeMex module with the host. It has a fixed identifier and a version read from
 * resources. It contributes exactly one screen-component bundle, which pairs
 * ScreenComponentWithRegistry with its factory and LanbeMexRegistrar. App components and detail
 * section providers defer to the Module defaults.
 */
package app.lanbemex

import android.content.Context
import android.database.Cursor
import app.core.AppComponent
import app.core.ComponentBundle
import app.core.Module
import app.ticket.BarcodeContract
import app.screen.registry.ScreenComponentFactory
import app.screen.registry.ScreenComponentWithRegistry
import com.selbero.azimov.callbacks.FragmentHolder
import com.selbero.azimov.callbacks.Section
import com.selbero.azimov.content.DataObject

class LanbeMexPlugin(context: Context) : Module  {
    override val identifier: String
    override val version: String

    /**
     * The version is read once, at construction, so the given context must be able to resolve
     * R.string.lanbemex_version.
     */
    init {
        identifier = "LanbeMex"
        version = context.getString(R.string.lanbemex_version)
    }

    override fun getAppComponents(): Array<out ComponentBundle<out AppComponent>>? =
        super.getAppComponents()

    /**
     * LanbeMexRegistrar is the initializer whose initialize call registers the map factory on the
     * component's registry.
     */
    override fun getScreenComponents(): Array<ComponentBundle<out BarcodeContract>> = arrayOf(
            ComponentBundle(
                ScreenComponentWithRegistry::class,
                ScreenComponentFactory(),
                LanbeMexRegistrar()
            )
    )

    /**
     * The cast only restates the default's result under the declared function type. Lambda
     * parameter types are not checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getDetailSectionProviders(): Map<String, (Cursor, FragmentHolder, DataObject) -> Section?>? =
        super.getDetailSectionProviders() as Map<String, (Cursor, FragmentHolder, DataObject) -> Section?>?
}
