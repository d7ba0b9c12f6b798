/*
 * Static entry points usable from Java: one returns Product.getInstance(), the others resolve an
 * app or screen component from a given Product by converting the KClass to its Java class.
 */
package app.core.ext

import app.core.AppComponent
import app.core.model.Product
import app.ticket.BarcodeContract
import kotlin.reflect.KClass

object ProductComponents {
    @JvmStatic
    fun getProduct(): Product = Product.getInstance()

    @JvmStatic
    fun <T : AppComponent> getAppComponent(product: Product, kclass: KClass<T>): T = product.getAppComponent(kclass.java)

    @JvmStatic
    fun <T : BarcodeContract> getScreenComponent(product: Product, kclass: KClass<T>): T =
        product.getScreenComponent(kclass.java)
}
