/*
 * Runs a module's work through the component start-up: init simply calls the subclass's start.
 */
package com.selbero.azimov.services

import app.core.AppComponent

/**
 * A background service of a module: an app component that starts its work when the product
 * starts its app components.
 */
abstract class AppService : AppComponent {

    /**
     * Starts the service's work.
     */
    abstract fun start()

    override fun init() {
        start()
    }
}
