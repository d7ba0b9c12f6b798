package push

import android.content.Context
import app.core.AppComponent
import app.core.ComponentBundle
import app.core.Module
import app.info.ProductBase
import com.pritelor.push.urbanairship.ComponentStarter
import com.pritelor.push.urbanairship.UrbanAirshipPushComponent

/**
 * The module every product registers after the core one: the push component, started (push
 * service and device tags) once the product is up.
 */
class PushModule(private val context: Context, private val product: ProductBase) : Module {

    override val identifier: String = "push"

    override val version: String = "1"

    private val appComponentsInstance: Array<ComponentBundle<out AppComponent>> by lazy {
        arrayOf<ComponentBundle<out AppComponent>>(
            ComponentBundle(PushAppComponent::class, UrbanAirshipPushComponent(context), ComponentStarter())
        )
    }

    override fun getAppComponents(): Array<ComponentBundle<out AppComponent>> = appComponentsInstance
}
