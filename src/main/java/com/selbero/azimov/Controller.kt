/*
 * Android creates this once per process before any activity runs; onCreate stores it first so the
 * static accessors work, starts settings and push on every creation, and sets up logging, the
 * product, the routes and the product's startup only while no product exists yet. The companion
 * hands the instance and its application context to code that has no context of its own.
 */
package com.selbero.azimov

import android.app.Application
import android.content.Context
import app.info.ProductBase
import app.logging.LogcatTree
import com.selbero.azimov.agenda.Nav
import com.urbanairship.Autopilot
import timber.log.Timber

/**
 * The application: the one instance the code reaches from anywhere, as the application and as
 * the app context. It builds the product, registers the routes and starts the product's components.
 */
class Controller : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set first: everything started from here on may read the app context.
        instance = this
        Settings2.initialize(this)
        // The push service takes off with the manifest's autopilot, as its SDK's provider does as a process starts.
        Autopilot.automaticTakeOff(this)
        // One product a process: the host (a test runner) may create the application again in
        // the same process, and the product it started then keeps running.
        if (ProductBase.getInstance() == null) {
            // The app's warnings and errors (Logger, through Timber) go to logcat; one tree a process, as the product.
            Timber.plant(LogcatTree())
            ProductBase.initialize(this)
            // Routes are looked up as soon as any Nav is built, so they are registered before startup.
            Nav.registerRoutes(this)
            ProductBase.getInstance().startup()
        }
    }

    companion object {
        /**
         * Set only in onCreate and never cleared, so once the application has started the
         * accessors below always succeed.
         */
        private var instance: Controller? = null

        /**
         * @return the running application; fails before the application has been created
         */
        @JvmStatic
        fun getInstance(): Controller =
            instance ?: throw IllegalStateException("Controller has not been created")

        @JvmStatic
        fun getApplication(): Application = getInstance()

        @JvmStatic
        fun getAppContext(): Context = getInstance().applicationContext

        /**
         * Same as getAppContext; both return the application context, never an activity.
         */
        @JvmStatic
        fun getContext(): Context = getAppContext()

        /** Kotlin callers read the app context as a property. */
        @JvmStatic
        val appContext: Context
            /**
             * JvmName avoids a clash: the getter's default JVM name, getAppContext, is already
             * taken by the static function above.
             */
            @JvmName("appContext") get() = getAppContext()
    }
}
