/*
 * Gives the framework two arrays of bundles. One holds the app component, registered under the
 * PushAppComponent type; the other holds two screen components, each registered under a class.
 * Both arrays are built lazily on first request, and the same arrays are handed back afterward.
 */
package push

import android.content.Context
import app.core.AppComponent
import app.core.ComponentBundle
import app.core.Module
import app.info.ProductBase
import app.ticket.BarcodeContract
import com.pritelor.push.urbanairship.ComponentStarter
import com.pritelor.push.urbanairship.NotificationComponent
import com.pritelor.push.urbanairship.UrbanAirshipPushComponent
import com.pritelor.push.urbanairship.messages.LocalDataSourceProvider
import push.messages.DefaultPushMessageScreenComponent
import push.messages.PushInboxScreenComponent

/**
 * The module every product registers after the core one: the push component, started (push
 * service and device tags) once the product is up, and its screens: the inbox over the push
 * service's messages and the message a row or a notification opens.
 */
class PushModule(private val context: Context, private val product: ProductBase) : Module {

    override val identifier: String = "push"

    override val version: String = "1"

    /**
     * Lazy, so the push component is made only when the framework first asks, and every later call
     * shares that one instance.
     */
    private val appComponentsInstance: Array<ComponentBundle<out AppComponent>> by lazy {
        arrayOf<ComponentBundle<out AppComponent>>(
            ComponentBundle(PushAppComponent::class, UrbanAirshipPushComponent(context), ComponentStarter())
        )
    }

    private val screenComponentsInstance: Array<ComponentBundle<out BarcodeContract>> by lazy {
        // The inbox screen reads its messages through LocalDataSourceProvider. The message screen
        // is registered under DefaultPushMessageScreenComponent's class but built as a
        // NotificationComponent.
        arrayOf<ComponentBundle<out BarcodeContract>>(
            ComponentBundle(PushInboxScreenComponent::class, PushInboxScreenComponent(LocalDataSourceProvider())),
            ComponentBundle(DefaultPushMessageScreenComponent::class, NotificationComponent())
        )
    }

    override fun getAppComponents(): Array<ComponentBundle<out AppComponent>> = appComponentsInstance

    override fun getScreenComponents(): Array<ComponentBundle<out BarcodeContract>> = screenComponentsInstance
}
