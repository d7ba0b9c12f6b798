/*
 * Arranges the action views of an ActionViewRow in a single line, either horizontal or vertical.
 * During measurement it decides how many actions fit, and hides the rest behind the row's overflow
 * view. Assigning actionViewRow clears the cached state and builds a delegate for the chosen
 * orientation. setActions then either rebuilds the row's children from the recycler when the set
 * of action types changes, or rebinds only the changed actions in place. The child order links
 * every part: action views sit at indices 0 to n-1 in map iteration order, and the overflow view
 * is added last, which the index maps, the measure loops and getOverflownActions all rely on.
 */
package com.pritelor.actions.integration.view

import android.util.Size
import android.view.View
import android.view.View.GONE
import android.view.View.MeasureSpec
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.getChildMeasureSpec
import com.pritelor.actions.R
import com.pritelor.actions.api.ActionModel
import actions.api.ActionType
import actions.api.ActionViewStyle
import kotlin.math.max
import kotlin.math.min

/**
 * Set this on a ActionViewRow that has multiple actions to make better use of overflow arrangements.
 *
 * This controls the layout of the action views on the row once they've
 * been retrieved from the recycler. setActions should be called with
 * the full set of available actions.
 *
 */
class RowActionLayoutManager(
    private val style: ActionViewStyle = ActionViewStyle.Icon,
    private val orientation: ActionLayoutManager.Orientation = ActionLayoutManager.Orientation.Horizontal,
    private val alignStart: Boolean = false,
    private val maxActionCount: Int = MAX_ACTION_COUNT
) : ActionLayoutManager {

    /**
     * Assigning a non-null row wipes the cached maps and signature and removes every child view,
     * so the next setActions takes the full rebuild path. It also creates a new delegate for the
     * orientation. Assigning null only clears the field and keeps the previous delegate.
     */
    override var actionViewRow: ActionViewRow? = null
        set(value) {
            field = value
            if (value != null) {
                reset(value)
                delegate = layoutManagerDelegate(value)
            }
        }

    /**
     * The default ignores clicks; listeners attached in getView forward each clicked model here.
     */
    override var onClick: (ActionModel) -> Unit = {}
    /**
     * Called from onMeasure only when the empty state differs from the last one seen.
     */
    override var onIsEmptyChanged: ((Boolean) -> Unit)? = null
    private var delegate: LayoutManagerDelegate? = null
    /**
     * Null until the first measurement, so the first onMeasure always reports through
     * onIsEmptyChanged, even for a row that is not empty.
     */
    private var isEmpty: Boolean? = null
    /**
     * Key set of the last map passed to setActions; an empty set sends the next call to the
     * rebuild branch.
     */
    private var actionsSignature: Set<ActionType> = emptySet()
    /**
     * Latest model for each action type; its size is the actionCount handed to the delegate's
     * measure.
     */
    private val actionsValues: MutableMap<ActionType, ActionModel> = mutableMapOf()
    /**
     * Maps an action type to its child index, which equals its position in the map given to
     * setActions.
     */
    private val actionsPositions: MutableMap<ActionType, Int> = mutableMapOf()
    /**
     * Reverse of actionsPositions, used by getOverflownActions to map a hidden child back to its
     * model. If two models share a type, both indices stay here, while the other two maps keep
     * only the later one.
     */
    private val actionsIndexed: MutableMap<Int, ActionType> = mutableMapOf()

    /**
     * Gets a list of the actions currently overflown to the overflow menu
     */
    override fun getOverflownActions(): List<ActionModel> = actionViewRow?.let { row ->
        var result = mutableListOf<ActionModel>()
        (0.until(row.childCount)).forEach { i ->
            (row.getChildAt(i) as? ActionView)?.also { view ->
                if (view.visibility == GONE) {
                    // A GONE ActionView at index i is reported as overflown; the index lines up
                    // because action views occupy the first children in setActions order. Right
                    // after a rebuild and before any measure, every action view is still GONE, so
                    // all of them are reported.
                    actionsIndexed[i]?.also { type ->
                        actionsValues[type]?.also { action ->
                            result.add(action)
                        }
                    }
                }
            }
        }
        result
    } ?: emptyList()

    /**
     * Creates the underlying layout delegate that will arrange views for the ActionViewRow
     */
    private fun layoutManagerDelegate(value: ActionViewRow) = when (orientation) {
        // Only the horizontal delegate receives alignStart.
        ActionLayoutManager.Orientation.Horizontal -> HorizontalLayoutManagerDelegate(
            value,
            style,
            alignStart,
            maxActionCount
        )
        ActionLayoutManager.Orientation.Vertical -> VerticalLayoutManagerDelegate(
            value,
            style,
            maxActionCount
        )
    }

    /**
     * Clears the view state so that views can be meshed smoothly
     * if/when new actions arrive
     */
    private fun reset(row: ActionViewRow) {
        // Clearing the signature forces the next setActions into its rebuild branch, even if the
        // same keys arrive again.
        actionsSignature = emptySet()
        actionsValues.clear()
        actionsPositions.clear()
        actionsIndexed.clear()
        row.removeAllViews()
    }

    /**
     * Set the actions that will be displayed and arranged on the row. This will add them to the view
     * in their current order and then hand them to the layout delegate
     */
    override fun setActions(
        recycler: ActionViewRecycler,
        actions: Map<ActionType, ActionModel>
    ) {
        // If the actionsSignature is empty or doesnt match the set of actions that are coming in,
        // we can assume the adapter changed and enable a reset

        if (actionsSignature.isEmpty() || actions.keys != actionsSignature) {
            // Store the set of actions we originally saw
            actionsSignature = actions.keys
            // A changed key set invalidates every cached index, so all three maps are rebuilt from
            // scratch rather than merged.
            actionsValues.clear()
            actionsPositions.clear()
            actionsIndexed.clear()

            // Indices follow the incoming map's iteration order, and each model is cached under
            // its own type rather than under the map key it was found at.
            val actionViews = actions.values.mapIndexed { index, action ->
                val type = action.type
                actionsValues[type] = action
                actionsPositions[type] = index
                actionsIndexed[index] = type

                getView(recycler, action)
            }

            // The delegate replaces all children with these views, each added GONE, followed by
            // the overflow view. With a null delegate the views are created but never added to the
            // row.
            delegate?.bindActions(recycler, actionViews)
        } else {
            // If we were able to index the actions, we can make smarter
            // decisions about what we need to change within the views
            // to accommodate this latest batch of actions
            actions
                .filter { (key, value) -> actionsValues[key] != value }
                .forEach { (type, action) ->
                    actionsValues[type] = action
                    // Same key set: only entries whose model differs by equals from the cached one
                    // are rebound, each at its stored child index, and unchanged views are left
                    // untouched.
                    updateAction(recycler, action)
                }
        }
    }

    /**
     * Gets the views for the actions and adds them to the manager based on the orientation
     */
    private fun getView(
        recycler: ActionViewRecycler,
        action: ActionModel
    ): ActionView {
        // The listener calls onClick through the property rather than a captured value, so a later
        // assignment of onClick also applies to views that already exist.
        return recycler.getActionView(style, action).also { view: ActionView ->
            view.actionOnClickListener = { clickedAction -> onClick(clickedAction) }
        }
    }

    /**
     * Updates a single action view witih new action props
     */
    override fun updateAction(
        recycler: ActionViewRecycler,
        action: ActionModel
    ) {
        // The whole row is made visible before rebinding, even for a type with no known position;
        // such a type is otherwise ignored.
        actionViewRow?.visibility = VISIBLE
        // If the action has a known position, we can simply update the
        // view that has been impacted by the change
        actionsPositions[action.type]?.let { position ->
            delegate?.bindAction(recycler, position, action)
        }
    }

    /**
     * Resolves the measurement for the underlying delegate and checks to see
     * its empty state has changed
     *
     */
    override fun onMeasure(
        parentView: ActionViewRow,
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ): Size {
        // actionsValues.size counts distinct types, which the delegate compares against the number
        // of slots that fit. Without a delegate the row measures 0 by 0 and counts as empty.
        return (delegate?.measure(
            parentView,
            actionsValues.size,
            widthMeasureSpec,
            heightMeasureSpec
        ) ?: Size(0, 0)).also { size ->
            val isEmpty = size.height == 0 && size.width == 0
            // Only a change is reported; for example, a row holding nothing but the overflow view
            // measures 0 by 0 and reports true once.
            if (isEmpty != this.isEmpty) {
                this.isEmpty = isEmpty
                onIsEmptyChanged?.invoke(isEmpty)
            }
        }
    }

    /**
     * Resolves the layout for the underlying delegate
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Children are placed using the sizes and visibility set during onMeasure, so this relies
        // on a measure pass having run.
        delegate?.layout(changed, left, top, right, bottom)
    }

    override fun onDetached(recycler: ActionViewRecycler) {
    }

    /**
     * Base class for an object that handles layout for the view row. This is generally
     * where we will do some math to resolve actions into a primary and overflow menu
     */
    private abstract class LayoutManagerDelegate {

        /**
         * Both implementations replace the row's children with the given views and append the
         * overflow view last, which the index-based lookups elsewhere depend on.
         */
        abstract fun bindActions(
            recycler: ActionViewRecycler,
            actionViews: List<ActionView>
        )

        /**
         * index is the child position recorded in actionsPositions at the last rebuild.
         */
        abstract fun bindAction(
            recycler: ActionViewRecycler,
            index: Int,
            action: ActionModel
        )

        /**
         * Returns the content size for the row and sets the visibility of each child;
         * implementations return 0 by 0 when the row holds only the overflow view.
         */
        abstract fun measure(
            parentView: ActionViewRow,
            actionCount: Int,
            widthMeasureSpec: Int,
            heightMeasureSpec: Int
        ): Size

        /**
         * Measures a child against the parent's spec after subtracting the parent's padding and
         * the child's margins.
         */
        protected fun measureChild(
            parent: View,
            child: View,
            widthMeasureSpec: Int,
            heightMeasureSpec: Int
        ) {
            val lp = child.layoutParams

            // These sums are the pixels taken by padding and margins, passed to
            // getChildMeasureSpec as its padding argument. Example: padding of 8 on each side plus
            // margins of 4 and 4 gives 24, so an AT_MOST 300 spec for a WRAP_CONTENT child becomes
            // AT_MOST 276.
            var childWidthSpec = parent.paddingLeft + parent.paddingRight
            var childHeightSpec = parent.paddingTop + parent.paddingBottom

            // Margins count only when the child carries MarginLayoutParams; the plain LayoutParams
            // set in bindActions have none.
            if (lp is ViewGroup.MarginLayoutParams) {
                childWidthSpec += lp.leftMargin + lp.rightMargin
                childHeightSpec += lp.topMargin + lp.bottomMargin
            }

            child.measure(
                getChildMeasureSpec(widthMeasureSpec, childWidthSpec, lp.width),
                getChildMeasureSpec(heightMeasureSpec, childHeightSpec, lp.height))
        }

        /**
         * Positions only children that are not GONE, using the sizes stored by measure.
         */
        abstract fun layout(changed: Boolean, l: Int, t: Int, r: Int, b: Int)

    }

    /**
     * The layout manager for the horizontal orientation for this view
     */
    private class HorizontalLayoutManagerDelegate(
        private val actionViewRow: ActionViewRow,
        private val style: ActionViewStyle,
        private val alignStart: Boolean,
        private val maxActionCount: Int
    ) : LayoutManagerDelegate() {

        /**
         * Width of each action slot in pixels, chosen by style; the measure branches for
         * MATCH_PARENT and other non-positive values test this number.
         */
        private val actionSize =
            actionViewRow.resources.getDimensionPixelSize(
                when (style) {
                    ActionViewStyle.Icon -> R.dimen.action_image_icon_size
                    ActionViewStyle.Small -> R.dimen.action_small_width
                    ActionViewStyle.Large -> R.dimen.action_large_width
                })

        /**
         * Width reserved for the overflow view, taken from the row's overflow style.
         */
        private val overflowSize = actionViewRow.styleable.overflowStyle.width.toInt()

        /**
         * Just removes the current actions and re-adds them
         * to the ViewGroup
         */
        override fun bindActions(
            recycler: ActionViewRecycler,
            actionViews: List<ActionView>
        ) {
            // Existing children are dropped first so indices restart at 0 and line up with
            // actionsPositions.
            actionViewRow.removeAllViews()
            actionViews.forEach { view ->
                view.visibility = GONE
                // Each action is added GONE, actionSize wide and as tall as the row; measure then
                // decides which ones become visible.
                actionViewRow.addView(
                    view,
                    ViewGroup.LayoutParams(
                        actionSize,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            }
            // The overflow view is appended last, also GONE and overflowSize wide, so its index
            // equals the number of action views.
            actionViewRow.overflowView.also { view ->
                view.visibility = GONE
                view.layoutParams = ViewGroup.LayoutParams(
                    overflowSize,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }.also { view ->
                actionViewRow.addView(view)
            }
        }

        /**
         * Updates a single action view witih new action props
         */
        override fun bindAction(
            recycler: ActionViewRecycler,
            index: Int,
            action: ActionModel
        ) {
            (actionViewRow.getChildAt(index) as? ActionView)?.also { view ->
                view.visibility = VISIBLE
                recycler.configureActionView(
                    style,
                    action,
                    view
                )

                // Restores the fixed width, since measure may have overwritten layoutParams.width
                // with a computed or WRAP_CONTENT value.
                view.layoutParams = ViewGroup.LayoutParams(
                    actionSize,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        }

        /**
         * Determines how many actions can be handled in the primary
         * views and how many will need to be pushed to the
         * overflow menu
         */
        override fun measure(
            parentView: ActionViewRow,
            actionCount: Int,
            widthMeasureSpec: Int,
            heightMeasureSpec: Int
        ): Size {
            val childCount = parentView.childCount
            // One child or fewer means there are no action views, so the row takes no space and
            // onMeasure reports it as empty.
            if (childCount - 1 <= 0) {
                // only the overflow view, no action
                return Size(0, 0)
            }

            val paddingLeft = actionViewRow.paddingStart
            val paddingRight = actionViewRow.paddingEnd

            var itemWidth: Int
            val itemHeight: Int
            var totalItemWidth = 0
            var maxItemHeight = 0
            var isOverflowShown = false

            // A row whose own width is WRAP_CONTENT lets its children decide: every action gets a
            // slot up to maxActionCount, and the width check in the overflow test is skipped.
            val isMeasuredByChild = parentView.layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT
            val ownedWidthMeasured = MeasureSpec.getSize(widthMeasureSpec)
            // Usable width is the spec size minus start and end padding, whatever the spec mode
            // is.
            val widthSize = ownedWidthMeasured - paddingLeft - paddingRight

            // Room left for actions once the overflow view is shown.
            val sizeActionOverflow = widthSize - overflowSize
            // Number of action slots. Example with widthSize 300, actionSize 48 and overflowSize
            // 40: five actions give 300/48 = 6 >= 5, so min(maxActionCount, 6) = 6 slots and
            // nothing overflows. Eight actions give 6 < 8, so room for the overflow view is
            // reserved and (300-40)/48 = 5 slots remain.
            val sizeActionOverflowTotal = when {
                actionSize <= 0 -> {
                    when (actionSize) {
                        // A non-positive size allows a single slot for MATCH_PARENT and
                        // maxActionCount slots otherwise.
                        ViewGroup.LayoutParams.MATCH_PARENT -> 1
                        else -> maxActionCount
                    }
                }
                isMeasuredByChild -> maxActionCount
                else -> {
                    when {
                        (widthSize / actionSize >= actionCount) -> {
                            // Even when every action fits by width, having more actions than
                            // maxActionCount reserves room for the overflow view and limits the
                            // slots to what fits beside it.
                            when {
                                (maxActionCount >= actionCount) -> {
                                    min(maxActionCount, (widthSize / actionSize))
                                }
                                else -> min(maxActionCount, (sizeActionOverflow) / actionSize)
                            }
                        }
                        else -> min(maxActionCount, (sizeActionOverflow) / actionSize)
                    }
                }
            }

            // True when at least one action cannot get a slot, meaning the overflow view will be
            // needed.
            val isAllActionsOverflow = actionCount > sizeActionOverflowTotal

            var sizeActionActionUsed = 0
            var sizeTotalUsed = 0
            var index = 0
            // Walks the children in index order, so earlier actions claim slots first and later
            // ones are pushed to overflow.
            while (index < childCount) {
                var child = parentView.getChildAt(index)
                val isItemMatchSize = actionSize == ViewGroup.LayoutParams.MATCH_PARENT
                // True for every action child and false only for the overflow view.
                val isUseChildActionWidth = child != parentView.overflowView
                // Wrap-content items (or match-parent items in a wrapping row) are measured by the child itself
                val isItemUseChildSize = (!isMeasuredByChild || !isItemMatchSize) && actionSize != ViewGroup.LayoutParams.WRAP_CONTENT
                // After the overflow point, the remaining actions are hidden without being
                // measured; the overflow view, being last, still falls through to the code below.
                if (isOverflowShown && isUseChildActionWidth) {
                    // loop through all overflow child
                    child.visibility = GONE
                    index++
                    continue
                }
                // Counts action views, including the current one, before the overflow test below.
                if (child is ActionView) {
                    sizeActionActionUsed++
                }

                // Match-size items take the full or reduced width, fixed items take their current
                // layout width, and the other cases are measured as WRAP_CONTENT; the overflow
                // view always gets overflowSize.
                if (isUseChildActionWidth) {
                    itemWidth = if (isItemUseChildSize) {
                        if (isItemMatchSize) {
                            if (isAllActionsOverflow)
                                sizeActionOverflow
                            else
                                widthSize
                        } else {
                            // This is actionSize from bindActions or bindAction, or the width this
                            // loop wrote on an earlier pass.
                            child.layoutParams.width
                        }
                    } else {
                        // The child is measured here to learn its natural width, and that
                        // measurement is reused below without a second measure.
                        child.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                        measureChild(
                            child = child,
                            parent = parentView,
                            widthMeasureSpec = (widthMeasureSpec),
                            heightMeasureSpec = (heightMeasureSpec)
                        )
                        child.measuredWidth
                    }
                } else {
                    itemWidth = overflowSize
                }
                // Non-positive values, such as layout constants, add nothing to the running total.
                totalItemWidth += if (itemWidth > 0) itemWidth else 0

                if (isUseChildActionWidth) {
                    // Overflow starts once the counted actions exceed the slots while overflow is
                    // needed, or, in a row not sized by its children, once the running width
                    // passes widthSize while slots are still free. In the eight-action example,
                    // actions one to five stay visible, and the sixth sets the flag, so it and the
                    // rest are hidden.
                    isOverflowShown = isOverflowShown || isAllActionsOverflow && (sizeActionActionUsed>sizeActionOverflowTotal)||!isMeasuredByChild&&(totalItemWidth>widthSize)&&(sizeActionActionUsed<sizeActionOverflowTotal)
                }

                // Actions stay visible until the flag is set, and the overflow view is visible
                // only when it is set. So five actions measure 5 x 48 = 240 wide with the overflow
                // view GONE, while eight measure 5 x 48 + 40 = 280.
                child.visibility = if (isOverflowShown && isUseChildActionWidth || !isOverflowShown && !isUseChildActionWidth) GONE else VISIBLE
                if(child.visibility !=GONE){
                    // Items with a computed width, and the overflow view, are remeasured at
                    // exactly that width after it is written into their layout params.
                    if (isItemUseChildSize || !isUseChildActionWidth) {
                        child.layoutParams.width = itemWidth
                        measureChild(
                            child = child,
                            parent = parentView,
                            widthMeasureSpec = (widthMeasureSpec),
                            heightMeasureSpec = (heightMeasureSpec)
                        )
                    }
                    // The returned width sums the visible children only and excludes padding; the
                    // height is the tallest visible child.
                    sizeTotalUsed += child.measuredWidth
                    maxItemHeight = max(maxItemHeight, child.measuredHeight)
                }
                index++
            }

            itemWidth = sizeTotalUsed
            itemHeight = maxItemHeight
            return Size(itemWidth, itemHeight)
        }

        /**
         * Performs layout on the action views
         */
        override fun layout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            val childCount: Int = actionViewRow.childCount
            val paddingTop = actionViewRow.paddingTop
            val paddingBottom = actionViewRow.paddingBottom
            val paddingLeft = actionViewRow.paddingStart
            val paddingRight = actionViewRow.paddingEnd
            var itemWidth: Int
            var itemHeight: Int
            val computedHeight = b - t
            // Children are packed leftward from the right edge, or rightward from the left edge
            // when reverse is set. alignStart flips the direction, and so does a right-to-left
            // layout direction, so setting both cancels out.
            val reverse = alignStart != (actionViewRow.layoutDirection == View.LAYOUT_DIRECTION_RTL)
            val top = paddingTop
            // Coordinates are relative to the row, whose width is r - l.
            var start = if (!reverse) r - l - paddingRight else paddingLeft
            var end = start

            // Iterating from the last child places the overflow view first, at the edge where
            // packing begins, and the first action furthest from it. Example: width 300, end
            // padding 8, two 48-wide actions and a 40-wide overflow view give the overflow view
            // 252..292 and the actions 204..252 and 156..204.
            for (i in childCount - 1 downTo 0) {
                val child: View = actionViewRow.getChildAt(i) ?: continue
                if (child.visibility == GONE) {
                    // Do not layout GONE child views
                    continue
                }
                itemWidth = child.measuredWidth
                itemHeight = child.measuredHeight

                val itemLayoutheight: Int = child.layoutParams.height
                // The result is used as an absolute bottom coordinate. Children bound by
                // bindActions are MATCH_PARENT, so they reach down to the row height minus the
                // bottom padding.
                val bottom: Int = if (itemLayoutheight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    itemHeight
                }else if(itemLayoutheight == ViewGroup.LayoutParams.MATCH_PARENT){
                    computedHeight - paddingBottom
                } else{
                    child.layoutParams.height
                }
                // start and end bracket the current child, and both move by its width after it is
                // placed.
                if (reverse) {
                    end += itemWidth
                    child.layout(start, top, end, bottom)
                    start += itemWidth
                } else {
                    start -= itemWidth
                    child.layout(start, top, end, bottom)
                    end -= itemWidth
                }
            }
        }

    }

    /**
     * The layout manager for the vertical orientation for this view
     */
    private class VerticalLayoutManagerDelegate(
        private val actionViewRow: ActionViewRow,
        private val style: ActionViewStyle,
        private val maxActionCount: Int
    ) : LayoutManagerDelegate() {

        /**
         * Height of each action slot in pixels, chosen by style.
         */
        private val actionSize =
            actionViewRow.resources.getDimensionPixelSize(
                when (style) {
                    ActionViewStyle.Icon -> R.dimen.action_image_icon_size
                    ActionViewStyle.Small -> R.dimen.action_small_height
                    ActionViewStyle.Large -> R.dimen.action_large_height
                })


        /**
         * The overflow style's width is used here as the height reserved for the overflow view.
         */
        private val overflowSize = actionViewRow.styleable.overflowStyle.width.toInt()

        override fun bindActions(
            recycler: ActionViewRecycler,
            actionViews: List<ActionView>
        ) {

            actionViewRow.removeAllViews()

            actionViews.forEach { view ->
                view.visibility = GONE

                // Actions fill the row's width, are actionSize tall and stay GONE until measure
                // runs.
                actionViewRow.addView(
                    view,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        actionSize
                    )
                )
            }

            // The overflow view is appended last, as wide as its content and overflowSize tall.
            actionViewRow.overflowView.also { view ->
                view.visibility = GONE
                view.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    overflowSize
                )
            }.also { view ->
                actionViewRow.addView(view)
            }
        }

        /**
         * Unlike the horizontal version, this leaves visibility unchanged, so a view appears only
         * once measure marks it VISIBLE.
         */
        override fun bindAction(
            recycler: ActionViewRecycler,
            index: Int,
            action: ActionModel
        ) {
            (actionViewRow.getChildAt(index) as? ActionView)?.also { view ->
                recycler.configureActionView(
                    style,
                    action,
                    view
                )

                // Restores the fixed height that measure may have replaced.
                view.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    actionSize
                )
            }
        }

        /**
         * Applies the horizontal logic along the vertical axis: the returned width is the widest
         * visible child, and the height is the sum of the visible heights.
         */
        override fun measure(
            parentView: ActionViewRow,
            actionCount: Int,
            widthMeasureSpec: Int,
            heightMeasureSpec: Int
        ): Size {
            val paddingTop = actionViewRow.paddingTop
            val paddingBottom = actionViewRow.paddingBottom

            val childCount = parentView.childCount
            if (childCount - 1 <= 0) {
                // only the overflow view, no action
                return Size(0, 0)
            }
            var itemWidth: Int
            var itemHeight: Int
            var totalItemHeight = 0
            var maxItemWidth = 0
            var isOverflowShown = false

            // A WRAP_CONTENT height lets the children decide and skips the height check in the
            // overflow test.
            val isMeasuredByChild = parentView.layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT
            val ownedHeightMeasured = MeasureSpec.getSize(heightMeasureSpec)
            val heightSize = ownedHeightMeasured - paddingTop - paddingBottom
            val sizeActionOverflow = heightSize - overflowSize
            // Padding is subtracted from this value once more; it is only used as the height of
            // match-size items when overflow is needed.
            val finalSizeActionOverflow = sizeActionOverflow - paddingTop - paddingBottom
            // Slots are limited by height. Example with heightSize 200, actionSize 48 and
            // overflowSize 40: four actions fit because 200/48 = 4, giving 4 slots. Five actions
            // do not fit, so (200-40)/48 = 3 slots are kept and two actions overflow.
            val sizeActionOverflowTotal = when {
                actionSize <= 0 -> {
                    when (actionSize) {
                        ViewGroup.LayoutParams.MATCH_PARENT -> 1
                        else -> maxActionCount
                    }
                }
                isMeasuredByChild -> maxActionCount
                else -> when {
                    (heightSize / actionSize >= actionCount && maxActionCount >= actionCount) -> min(maxActionCount, (heightSize / actionSize))
                    else -> min(maxActionCount, (sizeActionOverflow) / actionSize)
                }
            }

            val isAllActionsOverflow = actionCount > sizeActionOverflowTotal

            var sizeActionActionUsed = 0
            var sizeTotalUsed = 0
            var index = 0
            // Actions claim slots in order, and once the flag is set, the rest are hidden without
            // being measured.
            while (index < childCount) {
                var child = parentView.getChildAt(index)
                val isItemMatchSize = actionSize == ViewGroup.LayoutParams.MATCH_PARENT
                val isUseChildActionHeight = child != actionViewRow.overflowView
                // Wrap-content items (or match-parent items in a wrapping row) are measured by the child itself
                val isItemUseChildSize = (!isMeasuredByChild || !isItemMatchSize) && actionSize != ViewGroup.LayoutParams.WRAP_CONTENT
                if (isOverflowShown && isUseChildActionHeight) {
                    // loop through all overflow child
                    child.visibility = GONE
                    index++
                    continue
                }
                if (child is ActionView) {
                    sizeActionActionUsed++
                }

                if (isUseChildActionHeight) {
                    itemHeight = if (isItemUseChildSize) {
                        if (isItemMatchSize) {
                            if (isAllActionsOverflow)
                                finalSizeActionOverflow
                            else
                                heightSize
                        } else {
                            child.layoutParams.height
                        }
                    } else {
                        // Children whose height cannot be taken directly are measured at
                        // actionSize, and their measured height is used.
                        child.layoutParams.height = actionSize
                        measureChild(
                            child = child,
                            parent = parentView,
                            widthMeasureSpec = (widthMeasureSpec),
                            heightMeasureSpec = (heightMeasureSpec)
                        )
                        child.measuredHeight
                    }
                } else {
                    // The overflow view always counts as overflowSize.
                    itemHeight = overflowSize
                }
                totalItemHeight += if (itemHeight > 0) itemHeight else 0

                if (isUseChildActionHeight) {
                    // Overflow starts once the counted actions exceed the slots while overflow is
                    // needed, or, when the row's height is not WRAP_CONTENT, once the running
                    // height passes heightSize while slots remain.
                    isOverflowShown = isOverflowShown || isAllActionsOverflow && (sizeActionActionUsed>sizeActionOverflowTotal)||!isMeasuredByChild&&(totalItemHeight>heightSize)&&(sizeActionActionUsed<sizeActionOverflowTotal)
                }

                // Actions are shown until overflow begins, and the overflow view only after it
                // begins.
                child.visibility = if (isOverflowShown && isUseChildActionHeight || !isOverflowShown && !isUseChildActionHeight) GONE else VISIBLE
                if(child.visibility !=GONE){
                    // Computed heights, and the overflow view's height, are written into layout
                    // params and remeasured.
                    if (isItemUseChildSize || !isUseChildActionHeight) {
                        child.layoutParams.height = itemHeight
                        measureChild(
                            child = child,
                            parent = parentView,
                            widthMeasureSpec = (widthMeasureSpec),
                            heightMeasureSpec = (heightMeasureSpec)
                        )
                    }
                    sizeTotalUsed += child.measuredHeight
                    maxItemWidth = max(maxItemWidth, child.measuredWidth)
                }
                index++
            }

            itemWidth = maxItemWidth
            itemHeight = sizeTotalUsed
            return Size((itemWidth), itemHeight)
        }

        override fun layout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            // Only the layout direction affects where the overflow view sits horizontally; this
            // delegate has no alignStart.
            val reverse = actionViewRow.layoutDirection == View.LAYOUT_DIRECTION_RTL
            val childCount: Int = actionViewRow.childCount



            var itemWidth: Int
            var itemHeight: Int
            // Children stack downward from the top padding in index order, so the overflow view,
            // added last, ends up below the visible actions.
            var top = actionViewRow.paddingTop
            // Bottom starts at the top padding value and grows by each item's height, in step with
            // top.
            var bottom = actionViewRow.paddingTop
            val paddingLeft = actionViewRow.paddingStart
            val paddingRight = actionViewRow.paddingEnd

            val targetWidth = r - l
            var index = 0
            while(index < childCount ){
                val itemView = actionViewRow.getChildAt(index)
                // Hidden children take no vertical space.
                if (itemView.visibility == GONE ) {
                    index++
                    continue
                }
                itemWidth = itemView.measuredWidth
                itemHeight = itemView.measuredHeight

                val start: Int
                val end: Int
                // Action views begin at the start padding; for WRAP_CONTENT or fixed widths, the
                // width value itself is used as the right coordinate.
                if(itemView != actionViewRow.overflowView){
                    val itemLayoutWidth: Int = itemView.layoutParams.width
                    if (itemLayoutWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        start = paddingLeft
                        end = itemWidth
                    } else if(itemLayoutWidth == ViewGroup.LayoutParams.MATCH_PARENT){
                        start = paddingLeft
                        end = targetWidth - paddingRight
                    } else{
                        start = paddingLeft
                        end = itemView.layoutParams.width
                    }
                }else{
                    // The overflow view hugs the left edge in right-to-left layouts and the right
                    // edge otherwise. Example: width 300, measured overflow width 40 and end
                    // padding 8 give 260..292 in left-to-right.
                    if(reverse){
                        start=paddingLeft
                        end= itemWidth+ paddingLeft
                    }else{
                        start= targetWidth - itemWidth
                        end= targetWidth -paddingRight
                    }
                }
                // Each child spans top to top plus its height, then both values advance. Example:
                // top padding 4 and two 48-tall actions give 4..52 and 52..100.
                bottom += itemHeight
                itemView.layout(start, top, end, bottom)
                top += itemHeight
                index++
            }
        }

    }

    companion object {
        /**
         * Default limit on the number of action slots when no maxActionCount is passed to the
         * constructor.
         */
        const val MAX_ACTION_COUNT: Int = 42
    }
}
