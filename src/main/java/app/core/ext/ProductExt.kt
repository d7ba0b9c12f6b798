/*
 * Kotlin shorthands over the product's getModule and getComponent lookups. The several names and
 * class forms all reach the same call, so product[Foo::class], getAppComponent<Foo>() and
 * getAppComponent(Foo::class.java) return the same component.
 */
package app.core.ext

import app.core.AppComponent
import app.info.ProductBase
import app.ticket.BarcodeContract
import kotlin.reflect.KClass

/**
 * The app component registered for [kclass]; throws IllegalArgumentException when there is none.
 */
operator fun <T : AppComponent> ProductBase.get(kclass: KClass<T>): T = getModule(kclass.java)

fun <T : AppComponent> ProductBase.getAppComponent(kclass: KClass<T>): T = getModule(kclass.java)

fun <T : AppComponent> ProductBase.getAppComponent(clazz: Class<T>): T = getModule(clazz)

/**
 * Reified, so the class comes from the type argument at the call site.
 */
inline fun <reified T : AppComponent> ProductBase.getAppComponent(): T = getModule(T::class.java)

fun <T : AppComponent> ProductBase.getComponent(kclass: KClass<T>): T = getModule(kclass.java)

/**
 * The screen component registered for [clazz], set up by its initializer on first use.
 */
fun <T : BarcodeContract> ProductBase.getScreenComponent(clazz: Class<T>): T = getComponent(clazz)

inline fun <reified T : BarcodeContract> ProductBase.provideScreenModule(): T = getComponent(T::class.java)
