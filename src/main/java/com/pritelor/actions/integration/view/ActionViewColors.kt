/*
 * Supplies the colors that action views read through ActionResources: each override looks up one
 * fixed color resource with ThemeResources.getColor for the given context.
 */
package com.pritelor.actions.integration.view

import android.content.Context
import com.pritelor.actions.R
import actions.api.view.ActionResources
import com.selbero.azimov.content.ThemeResources

class ActionViewColors : ActionResources {
    /**
     * The context is used only for the lookup, and the resource each getter reads is fixed here,
     * so changing a color means changing this mapping.
     */
    override fun getIconRes(context: Context): Int =
        ThemeResources.getColor(context, R.color.action_disabled_icon_color)

    override fun getLabelRes(context: Context): Int =
        ThemeResources.getColor(context, R.color.action_color)

    override fun getPrimaryColorRes(context: Context): Int =
        ThemeResources.getColor(context, R.color.action_selected_text_color)

    override fun getOnPrimaryColorRes(context: Context): Int =
        ThemeResources.getColor(context, R.color.action_progress_color)

    override fun getEnabledColorRes(context: Context): Int =
        ThemeResources.getColor(context, R.color.action_pending_color)

    override fun getActiveColorRes(context: Context): Int =
        ThemeResources.getColor(context, R.color.action_disabled_text_color)
}
