package com.selbero.azimov

import android.app.Application
import android.content.Context

/**
 * The application: the one instance the code reaches from anywhere, as the application and as
 * the app context.
 */
class Controller : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set first: everything started from here on may read the app context.
        instance = this
    }

    companion object {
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

        @JvmStatic
        fun getContext(): Context = getAppContext()

        /** Kotlin callers read the app context as a property. */
        @JvmStatic
        val appContext: Context
            @JvmName("appContext") get() = getAppContext()
    }
}
