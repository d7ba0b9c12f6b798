/*
 * Describes a feature module. Both component getters default to null, so a module that registers
 * no components need override neither of them.
 */
package app.core

/**
 * A feature module of the product: its identifier and version, the app components and screen
 * components it registers, and the detail sections it adds.
 */
interface Module : SectionProviders {

    val identifier: String

    val version: String

    fun getAppComponents(): Array<out ComponentBundle<out AppComponent>>? = null

    fun getScreenComponents(): Array<out ComponentBundle<out Startable>>? = null
}
