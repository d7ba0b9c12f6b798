/*
 * Declares the single init hook that a registered startable receives.
 */
package app.core

/**
 * Something the product starts once it has been registered.
 */
interface Startable {

    fun init()
}
