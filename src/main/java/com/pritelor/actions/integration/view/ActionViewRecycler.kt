package com.pritelor.actions.integration.view

import com.pritelor.actions.R
import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionRegistry
import actions.api.ActionViewStyle
import com.pritelor.actions.createViewDefinition
import java.util.LinkedList

/**
 * Supplies [ActionView]s for an [ActionViewRow], taking one from the pool when available for
 * the style, and binds the view definition of an action to it.
 */
class ActionViewRecycler(
    private val registry: ActionRegistry,
    private val pool: RecycledViewPool = RecycledViewPool()
) {
    /**
     * Both must be assigned before getActionView is called, or lateinit access throws.
     */
    lateinit var actionRowView: ActionViewRow
    lateinit var styleable: ActionView.Styleable

    fun getActionView(style: ActionViewStyle, action: ActionModel): ActionView {
        // A pooled view keeps no earlier binding, because configureActionView always rebinds
        // styleable, tag and definition.
        return (pool.acquireView(style) ?: ActionView(actionRowView.context))
            .also { actionView ->
                configureActionView(style, action, actionView)
            }
    }

    fun configureActionView(style: ActionViewStyle, action: ActionModel, actionView: ActionView) {
        val viewDefinition = createViewDefinition(registry, style, action)

        actionView.styleable = styleable
        // Records the style this view was last bound with, keyed by R.id.action_style.
        actionView.setTag(actionStyleAttr, style)
        actionView.setViewDefinition(viewDefinition)
    }

    class RecycledViewPool(maxSize: Int = 15) {
        private val recycledViews = mutableMapOf<ActionViewStyle, LinkedList<ActionView>>()

        /**
         * Acquire a view based on the submitted style. Returns null when there is not a view
         * in the view pool.
         */
        fun acquireView(style: ActionViewStyle): ActionView? {
            // Null when the style has no list or its list is empty. Poll removes the view, so the
            // same view is never handed out twice.
            return recycledViews[style]?.poll()
        }
    }

    companion object {
        private val actionStyleAttr = R.id.action_style
    }
}
