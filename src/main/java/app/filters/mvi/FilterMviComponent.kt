/*
 * Default screen component of the filter route: it makes a new FilterFragment for each request,
 * builds the default style and provides a view model factory over the product's filter registry;
 * init does nothing.
 */
package app.filters.mvi

import android.content.Context
import app.drawer.menu.holder.MenuItemViewHolderFactory
import app.drawer.menu.holder.StandardMenuItemVH
import app.filters.mvi.style.DefaultFilterStyle
import app.filters.mvi.style.FilterStyle
import app.filters.registry.FilterRegistryModule
import app.info.ProductBase
import app.mvi.viewmodel.MviViewModelFactory

/**
 * The filter screen ("/filters?filter_id=..."): the filters registered under the id, drawn with the
 * default filter style. The registry module is looked up from the product on first use.
 */
open class FilterMviComponent(protected open val product: ProductBase) : ActionViewRecycler {

    protected open val filterRegistryModule: FilterRegistryModule by lazy {
        product.getModule(FilterRegistryModule::class.java)
    }

    override fun createTheme(context: Context): FilterStyle = DefaultFilterStyle(context)

    /**
     * A getter, so every read creates a new factory; the registry module behind it is looked up
     * only once.
     */
    override val viewModelFactory: MviViewModelFactory
        get() = FilterViewModelFactory(filterRegistryModule, FilterViewModelTransformer())

    override fun init() {
    }

    override fun getFragment(): FilterFragment = FilterFragment()

    override fun getPath(): String = "/filters"

    /**
     * Its drawer row uses the standard menu row holder.
     */
    override fun getDetails(): MenuItemViewHolderFactory = StandardMenuItemVH
}
