/*
 * Supplies Android resource IDs for an action's icon, label and colors, each resolved against the
 * given Context.
 */
package actions.api.view

import android.content.Context

interface ActionResources {

    fun getIconRes(context: Context): Int

    fun getLabelRes(context: Context): Int

    fun getPrimaryColorRes(context: Context): Int

    fun getOnPrimaryColorRes(context: Context): Int

    fun getEnabledColorRes(context: Context): Int

    fun getActiveColorRes(context: Context): Int

}
