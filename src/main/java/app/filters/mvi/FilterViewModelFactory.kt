/*
 * Creates FilterViewModel with the factory's registry module and transformer, and rejects any
 * other requested class.
 */
package app.filters.mvi

import androidx.lifecycle.ViewModel
import app.filters.registry.FilterRegistryModule
import app.mvi.viewmodel.MviViewModelFactory

open class FilterViewModelFactory(
    protected open val filtersAppComponent: FilterRegistryModule,
    protected open val transformer: FilterViewModelTransformer
) : MviViewModelFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The match is exact, so subclasses of FilterViewModel are refused too.
        if (modelClass != FilterViewModel::class.java) throw IllegalArgumentException("Unknown ViewModel $modelClass")
        return FilterViewModel(filtersAppComponent, transformer) as T
    }
}
