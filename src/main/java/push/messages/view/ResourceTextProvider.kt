/*
 * Wraps Resources so that the presenter's texts can be replaced or stubbed by overriding these
 * open methods.
 */
package push.messages.view

import android.content.res.Resources

/**
 * The texts of the inbox, read from the app's resources.
 */
open class ResourceTextProvider(private val resources: Resources) {

    open fun getString(resId: Int, vararg formatArgs: Any): String =
        resources.getString(resId, *formatArgs)

    /**
     * The quantity both selects the plural form and fills the single format argument.
     */
    open fun getQuantityString(resId: Int, quantity: Int): String =
        resources.getQuantityString(resId, quantity, quantity)
}
