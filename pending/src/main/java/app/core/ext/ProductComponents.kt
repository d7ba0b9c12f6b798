package app.core.ext

import app.core.AppComponent
import app.core.info.Product
import app.ticket.BarcodeContract
import kotlin.reflect.KClass

object ProductComponents {
    @JvmStatic
    fun getProduct(): Product = Product.getInstance()

    @JvmStatic
    fun <T : AppComponent> Product.get(kclass: KClass<T>): T = getAppComponent(kclass.java)

    @JvmStatic
    fun <T : BarcodeContract> Product.get(kclass: KClass<T>): T =
        getScreenComponent(kclass.java)
}
