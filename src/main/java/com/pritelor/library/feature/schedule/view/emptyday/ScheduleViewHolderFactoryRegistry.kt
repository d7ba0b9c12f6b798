/*
 * Gives each registered schedule view model class an integer view type equal to its position in
 * registration order, and maps that number back to a factory. register stores every class a
 * factory declares, so a factory with two classes takes two positions. Both lookups index the same
 * insertion-ordered map, so types stay stable only while registrations do not change.
 */
package com.pritelor.library.feature.schedule.view.emptyday

import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import java.util.LinkedHashMap
import kotlin.reflect.KClass

/**
 * Maps viewTypes to the views that reside at the View layer.
 */
open class ScheduleViewHolderFactoryRegistry {

  private val factoryByViewModelClass : MutableMap<KClass<out ScheduleViewModel>, ScheduleViewHolderFactory> =
    LinkedHashMap()

  fun register(factory : ScheduleViewHolderFactory) {
    // Registering a class again replaces its factory but keeps its original position, so its view
    // type is unchanged.
    factory.viewModelClasses.forEach { viewModelClass ->
      factoryByViewModelClass[viewModelClass] = factory
    }
  }

  fun getFactoryForViewType(viewType : Int) : ScheduleViewHolderFactory {
    // A number outside the registered range throws IllegalStateException instead of returning
    // null.
    return factoryByViewModelClass.values.elementAtOrNull(viewType)
      ?: error("No ScheduleViewHolderFactory registered for viewType of $viewType")
  }

  fun getViewType(viewModelClass : KClass<out ScheduleViewModel>) : Int {
    val index = factoryByViewModelClass.keys.indexOf(viewModelClass).takeIf { it >= 0 }
      ?: error("No ScheduleViewHolderFactory registered for ScheduleViewModel of $viewModelClass")
    return index
  }
}
