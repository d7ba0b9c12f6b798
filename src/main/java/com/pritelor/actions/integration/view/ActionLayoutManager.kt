/*
 * A row delegates its work to this manager. setActions and updateAction hand it the actions and a
 * recycler. onMeasure returns the content size and decides which actions overflow. onLayout places
 * the views that are shown.
 */
package com.pritelor.actions.integration.view

import android.util.Size
import com.pritelor.actions.api.ActionModel
import actions.api.ActionType

/**
 * Arranges the action views of an [ActionViewRow]: the row hands measuring and layout to it, and
 * it decides which actions are shown and which overflow into the row's popup.
 */
interface ActionLayoutManager {

    /**
     * The row this manager lays out; assigned by the row when the manager is set on it.
     */
    var actionViewRow: ActionViewRow?

    /**
     * Called with the action of a tapped action view.
     */
    var onClick: (ActionModel) -> Unit

    /**
     * Told whether the row measured empty, each time that changes.
     */
    var onIsEmptyChanged: ((Boolean) -> Unit)?

    fun setActions(recycler: ActionViewRecycler, actions: Map<ActionType, ActionModel>)

    /**
     * Takes a single action, unlike setActions, which takes the whole map keyed by type.
     */
    fun updateAction(recycler: ActionViewRecycler, action: ActionModel)

    /**
     * The actions whose views did not fit in the last measure pass.
     */
    fun getOverflownActions(): List<ActionModel>

    /**
     * Returns the size of the content, without the row's padding.
     */
    fun onMeasure(parentView: ActionViewRow, widthMeasureSpec: Int, heightMeasureSpec: Int): Size

    fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int)

    fun onDetached(recycler: ActionViewRecycler) {}

    /**
     * A separate enum from ActionElementRowLayout.Orientation, so the two can't be mixed.
     */
    enum class Orientation {
        Horizontal,
        Vertical
    }
}
