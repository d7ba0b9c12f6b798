/*
 * Lays out a horizontal row of action views: the first visible primary action sits against the
 * start edge, and icon actions plus an overflow view are packed against the end edge. Icons beyond
 * a count or width limit are hidden, and the overflow view appears only when something was hidden.
 * The outer class turns action maps into child views. It gives each present action a fixed child
 * index, primaries first, then icons, with the overflow last. On a repeated key set it only
 * reconfigures the views whose model changed. The nested delegate runs the Android measure and
 * layout passes, deciding visibility from styled widths and from bit tags on each child;
 * actionViewRow must be assigned before setActions creates any views.
 */
package com.pritelor.actions.integration.view

import android.util.Size
import android.view.View
import android.view.ViewGroup
import com.pritelor.R
import com.pritelor.actions.api.ActionModel
import actions.api.ActionType
import actions.api.ActionViewStyle
import kotlin.math.max
import kotlin.math.min

/**
 * A layout manager that shows the first available primary action followed by as many icon actions
 * as fit (limited by maxIconCount). Icon actions that do not fit are collapsed into an overflow item.
 */
class PrimaryActionLayoutManager(
    private val primaryActions: Set<ActionType>,
    private val iconActions: Set<ActionType>,
    private val maxIconCount: Int = 3
) : ActionLayoutManager {
    /**
     * Exists only after a row is assigned. Until then setActions records values but adds no views,
     * and onMeasure reports an empty size.
     */
    private var delegate: LayoutManagerDelegate? = null
    /**
     * Last emptiness passed to onIsEmptyChanged; null means unknown, so the next onMeasure always
     * invokes the callback, and setActions and updateAction reset it for that reason.
     */
    private var lastIsEmpty: Boolean? = null
    override var onIsEmptyChanged: ((Boolean) -> Unit)? = null

    override var actionViewRow: ActionViewRow? = null
        set(value) {
            field = value
            // A non-null row first clears all maps and the signature and removes its children,
            // then gets a fresh delegate, so the next setActions call takes the rebuild path.
            if (value != null) {
                reset(value)
                delegate = LayoutManagerDelegate(value, maxIconCount)
            }
        }

    override var onClick: (ActionModel) -> Unit = { }

    /**
     * Key set of the map used for the last rebuild. An empty set never matches, so the first call
     * after reset, and every call with an empty map, rebuilds the views.
     */
    private var actionsSignature = emptySet<ActionType>()

    /**
     * The value maps are keyed by the constructor sets and hold null for absent actions. Their
     * insertion order, kept by the LinkedHashMap behind mutableMapOf, fixes the order of the child
     * views.
     */
    private val primaryActionsValues: MutableMap<ActionType, ActionModel?> = mutableMapOf()
    /**
     * Maps a present action type to its child index in the row; primaries are numbered from zero
     * and icons continue after them.
     */
    private val primaryActionsPositions: MutableMap<ActionType, Int> = mutableMapOf()
    private val iconActionsValues: MutableMap<ActionType, ActionModel?> = mutableMapOf()
    private val iconActionsPositions: MutableMap<ActionType, Int> = mutableMapOf()
    /**
     * Inverse of iconActionsPositions, used to turn a hidden child index back into its icon action
     * type.
     */
    private val iconActionsIndexed: MutableMap<Int, ActionType> = mutableMapOf()

    /**
     * Seeds every configured type with null so both value maps have their keys and order before
     * any actions arrive.
     */
    init {
        for (key in primaryActions) {
            primaryActionsValues[key] = null
        }

        for (key in iconActions) {
            iconActionsValues[key] = null
        }
    }

    /**
     * Two paths. When the key set equals the last rebuild's, only entries whose model differs (by
     * equals) are stored and pushed to their existing view. Otherwise positions are recomputed and
     * all views are recreated. Types in neither constructor set are ignored on both paths.
     */
    override fun setActions(recycler: ActionViewRecycler, actions: Map<ActionType, ActionModel>) {
        lastIsEmpty = null

        val keys = actions.keys
        if (actionsSignature.isNotEmpty() && keys == actionsSignature) {
            for (entry in actions) {
                if (primaryActionsValues.containsKey(entry.key)) {
                    if (primaryActionsValues[entry.key] != entry.value) {
                        primaryActionsValues[entry.key] = entry.value
                        updateAction(recycler, entry.value)
                    }
                } else if (iconActionsValues.containsKey(entry.key)) {
                    if (iconActionsValues[entry.key] != entry.value) {
                        iconActionsValues[entry.key] = entry.value
                        updateAction(recycler, entry.value)
                    }
                }
            }
        } else {
            // Positions count only present actions. Example: primaries {A, B}, icons {C, D, E} and
            // actions A, C, E give A→0, C→1, E→2, matching the indices these views get in
            // setActionViews.
            actionsSignature = keys
            var position = 0
            primaryActionsPositions.clear()
            iconActionsPositions.clear()
            iconActionsIndexed.clear()
            for (key in primaryActionsValues.keys) {
                val value = actions[key]
                if (value != null) {
                    primaryActionsValues[value.type] = value

                    primaryActionsPositions[key] = position
                    position += 1
                } else {
                    primaryActionsValues[key] = null
                }
            }
            for (key in iconActionsValues.keys) {
                val value = actions[key]
                if (value != null) {
                    iconActionsValues[value.type] = value

                    iconActionsPositions[key] = position
                    iconActionsIndexed[position] = key
                    position += 1
                } else {
                    iconActionsValues[key] = null
                }
            }

            // Views are built in the same value-map order as the positions above, so each child
            // index matches its recorded position; without a delegate no view is created.
            delegate?.let {
                val primaryActionViews = primaryActionsValues
                    .values
                    .filterNotNull()
                    .map { createActionView(recycler, ActionViewStyle.Small, it) }

                val iconActionViews = iconActionsValues
                    .values
                    .filterNotNull()
                    .map { createActionView(recycler, ActionViewStyle.Icon, it) }

                it.setActionViews(primaryActionViews, iconActionViews)
            }
        }
    }

    /**
     * Uses the child index recorded by the last rebuild. A primary is styled Small and returns
     * early, an icon is styled Icon, and a type with no recorded position changes nothing.
     */
    override fun updateAction(recycler: ActionViewRecycler, action: ActionModel) {
        lastIsEmpty = null

        primaryActionsPositions[action.type]?.let {
            delegate?.updateActionView(recycler, it, ActionViewStyle.Small, action)
            return
        }

        iconActionsPositions[action.type]?.let {
            delegate?.updateActionView(recycler, it, ActionViewStyle.Icon, action)
        }
    }

    /**
     * Relies on the visibility set by the last onMeasure: a non-empty icon child that is GONE was
     * cut by the count or width limit. Hidden primaries and the overflow view have no entry in
     * iconActionsIndexed, so only icon models are returned, in child order.
     */
    override fun getOverflownActions(): List<ActionModel> {
        val parentView = actionViewRow ?: return emptyList()
        val overflow = mutableListOf<ActionModel>()

        val childCount = parentView.childCount
        for (i in 0 until childCount) {
            val child = parentView.getChildAt(i) as? ActionView ?: continue
            if (!child.isEmpty && child.visibility == View.GONE) {
                iconActionsIndexed[i]?.let {
                    iconActionsValues[it]?.let { action ->
                        overflow += action
                    }
                }
            }
        }

        return overflow
    }

    /**
     * Passes the number of configured icon types, not of present ones, so overflow width is
     * reserved whenever the icon set is non-empty. A 0 by 0 size counts as empty, and the callback
     * fires only when that differs from the last reported value.
     */
    override fun onMeasure(parentView: ActionViewRow, widthMeasureSpec: Int, heightMeasureSpec: Int): Size {
        val size = delegate?.onMeasure(parentView, iconActionsValues.size, widthMeasureSpec, heightMeasureSpec) ?: Size(0, 0)

        val isEmpty = size.height == 0 && size.width == 0
        if (isEmpty != lastIsEmpty) {
            lastIsEmpty = isEmpty

            onIsEmptyChanged?.invoke(isEmpty)
        }

        return size
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        delegate?.onLayout(left, top, right, bottom)
    }

    /**
     * Returns the maps to their post-construction state and detaches all children, so views from
     * an earlier row or action set are never matched by position.
     */
    private fun reset(row: ActionViewRow) {
        // remove existing actions
        actionsSignature = emptySet()
        primaryActionsValues.clear()
        primaryActionsPositions.clear()
        for (key in primaryActions) {
            this.primaryActionsValues[key] = null
        }
        iconActionsValues.clear()
        iconActionsPositions.clear()
        iconActionsIndexed.clear()
        for (key in iconActions) {
            this.iconActionsValues[key] = null
        }

        row.removeAllViews()
    }

    /**
     * The click listener reads the onClick property when a click happens, so reassigning onClick
     * later still reaches views that already exist.
     */
    private fun createActionView(recycler: ActionViewRecycler, style: ActionViewStyle, action: ActionModel): ActionView {
        return recycler
            .getActionView(style, action)
            .apply {
                actionOnClickListener = {
                    onClick(it)
                }
            }
    }

    /**
     * Runs the measure and layout passes on the row. Children are told apart by a bit tag stored
     * under R.id.action_layout_type_tag, not by their index.
     */
    private class LayoutManagerDelegate(
        private val actionViewRow: ActionViewRow,
        private val maxIconCount: Int
    ) {
        /**
         * Read once from the styleable and truncated to Int; -1 and other negative values are
         * treated below like the MATCH_PARENT and WRAP_CONTENT layout params.
         */
        private val iconActionWidth: Int
        private val primaryActionWidth: Int
        private val overflowWidth: Int

        init {
            with(actionViewRow.styleable) {
                iconActionWidth = iconStyle.width.toInt()
                primaryActionWidth = smallStyle.width.toInt()
                overflowWidth = overflowStyle.width.toInt()
            }
        }

        /**
         * Adds primaries, then icons, then the overflow view last, all GONE until onMeasure
         * decides their visibility. onMeasure expects the overflow to be the final child, and the
         * positions in setActions expect this order.
         */
        fun setActionViews(primaryActionView: List<ActionView>, iconActionViews: List<ActionView>) {
            actionViewRow.removeAllViews()
            for (view in primaryActionView) {
                view.visibility = View.GONE
                view.setTag(R.id.action_layout_type_tag, PRIMARY)
                val lp = ViewGroup.LayoutParams(primaryActionWidth, ViewGroup.LayoutParams.MATCH_PARENT)
                actionViewRow.addView(view, lp)
            }
            for (view in iconActionViews) {
                view.visibility = View.GONE
                view.setTag(R.id.action_layout_type_tag, ICON)
                val lp = ViewGroup.LayoutParams(iconActionWidth, ViewGroup.LayoutParams.MATCH_PARENT)
                actionViewRow.addView(view, lp)
            }
            actionViewRow.overflowView.let {
                it.visibility = View.GONE
                it.setTag(R.id.action_layout_type_tag, OVERFLOW)
                actionViewRow.addView(it)
            }
        }

        /**
         * Reconfigures the view at the recorded index in place and makes it visible, though the
         * next onMeasure may hide it again. Its layout params are replaced with the style's width,
         * while Large returns after configuring and leaves them unchanged.
         */
        fun updateActionView(
            recycler: ActionViewRecycler,
            index: Int,
            style: ActionViewStyle,
            action: ActionModel
        ) {
            val view = actionViewRow.getChildAt(index) as? ActionView ?: return
            view.visibility = View.VISIBLE
            recycler.configureActionView(style, action, view)

            val width = when (style) {
                ActionViewStyle.Icon -> iconActionWidth
                ActionViewStyle.Small -> primaryActionWidth
                ActionViewStyle.Large -> return
            }
            view.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        /**
         * Makes one pass that decides visibility and measures each visible child, returning the
         * summed width and the tallest height. Example: spec width 400, padding 16 on each side,
         * overflow 48, primary 120, icon 48, maxIconCount 3 and five icons. That gives maxWidth
         * 368, availableWidth 320, remainingMaxWidth 200, showMaxIconCount min(3, 4) = 3 and
         * showAddUntilMax true.
         */
        fun onMeasure(
            parentView: ActionViewRow,
            iconActionCount: Int,
            widthMeasureSpec: Int,
            heightMeasureSpec: Int
        ): Size {
            // Leaves out the overflow view, which setActionViews always adds last. A row holding
            // only the overflow, or no children, measures as empty without touching visibility.
            val childCount = parentView.childCount - 1
            if (childCount <= 0) {
                return Size(0, 0)
            }

            val paddingStart = actionViewRow.paddingStart
            val paddingEnd = actionViewRow.paddingEnd

            val wrapMode = parentView.layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT

            val maxWidth = View.MeasureSpec.getSize(widthMeasureSpec) - paddingStart - paddingEnd
            var availableWidth = maxWidth
            // reserve room for the overflow view when there are icon actions
            val showOverflow = iconActionCount > 0
            if (showOverflow) {
                availableWidth -= overflowWidth
            }
            // the primary action keeps its width if it fits, otherwise it is treated as match parent
            val primaryWidth = if (primaryActionWidth <= availableWidth) primaryActionWidth else -1
            // icon actions get the space left after the primary action
            val remainingMaxWidth = availableWidth - primaryWidth

            // decide how many icon actions may be shown and whether they are limited by that count
            val showAddUntilMax: Boolean
            val showMaxIconCount: Int
            // A primary wider than the room gets -1, so remainingMaxWidth becomes availableWidth +
            // 1. With no icon allowed here, the first icon trips the limit, leaving the primary
            // and the overflow.
            if (primaryWidth == -1 && childCount > 1) {
                // no primary width available
                showAddUntilMax = true
                showMaxIconCount = 0
            } else if (iconActionWidth > 0) {
                if (wrapMode) {
                    showMaxIconCount = maxIconCount
                } else {
                    // show only as many as fit, limited by maxIconCount
                    showMaxIconCount = min(maxIconCount, remainingMaxWidth / iconActionWidth)
                }
                showAddUntilMax = iconActionCount > showMaxIconCount
            } else if (iconActionWidth == -1) {
                // a single icon action takes up the space before the overflow
                showMaxIconCount = 1
                showAddUntilMax = iconActionCount > showMaxIconCount
            } else {
                // wrap content
                showAddUntilMax = iconActionCount > maxIconCount
                showMaxIconCount = maxIconCount
            }

            var measuredWidth = 0
            var measuredHeight = 0
            var visibleWidth = 0
            var visibleIconCount = 0
            var primaryActionsVisible = false
            var hideNext = false
            // Visits every child including the trailing overflow. Once hideNext is true it stays
            // true, since later non-overflow views return early before it is recomputed, so
            // everything after the first cut child is hidden.
            for (i in 0 until childCount + 1) {
                var alreadyMeasured = false
                val v = parentView.getChildAt(i)
                val tag = v.getTag(R.id.action_layout_type_tag) as? Int
                val isPrimary = tag?.and(PRIMARY) == PRIMARY
                val isIcon = tag?.and(ICON) == ICON
                val isOverflow = tag?.and(OVERFLOW) == OVERFLOW

                if (hideNext && !isOverflow) {
                    v.visibility = View.GONE
                    continue
                }

                // always hide empty views
                if (v is ActionView && v.isEmpty) {
                    v.visibility = View.GONE
                    continue
                }

                // hide action views that are neither primary nor icon actions, count the icon actions
                if (v is ActionView && !isPrimary) {
                    if (isIcon) {
                        visibleIconCount++
                    } else {
                        v.visibility = View.GONE
                        continue
                    }
                }

                // WRAP_CONTENT, or MATCH_PARENT in a wrapping row, measures the view at wrap size
                // and marks it measured. MATCH_PARENT otherwise takes the room beside the overflow
                // when items will be cut, or the full width when not. Any other spec uses the
                // view's own layout param width.
                fun parseWidth(spec: Int, defaultAvailableWidth: Int, defaultMatchParentWidth: Int): Int {
                    return if ((wrapMode && spec == ViewGroup.LayoutParams.MATCH_PARENT) || spec == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        v.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                        measureChildBeforeLayout(parentView, v, widthMeasureSpec, heightMeasureSpec)
                        alreadyMeasured = true
                        v.measuredWidth
                    } else if (spec == ViewGroup.LayoutParams.MATCH_PARENT) {
                        if (showAddUntilMax) {
                            defaultAvailableWidth
                        } else {
                            defaultMatchParentWidth
                        }
                    } else {
                        v.layoutParams.width
                    }
                }

                // Only the first primary gets a width; later primaries get 0 and are hidden below,
                // and the overflow always uses its styled width.
                val width = when {
                    isOverflow -> overflowWidth
                    isPrimary && !primaryActionsVisible -> parseWidth(
                        primaryWidth,
                        availableWidth,
                        maxWidth
                    )
                    isIcon -> parseWidth(
                        iconActionWidth,
                        remainingMaxWidth,
                        maxWidth - primaryWidth
                    )
                    else -> 0
                }
                visibleWidth += if (width > 0) width else 0

                if (!isOverflow) {
                    // True when the icon count exceeds the allowed count while cutting is
                    // expected. In a non-wrapping row it is also true when the widths so far
                    // exceed maxWidth before that count is reached. In the example icons 1 to 3
                    // stay, icon 4 raises the count to 4 > 3 and is hidden along with icon 5.
                    hideNext = !((!showAddUntilMax || visibleIconCount <= showMaxIconCount) &&
                        (wrapMode || visibleWidth <= maxWidth || visibleIconCount >= showMaxIconCount))
                }

                // hide anything that is above the limits
                val hide = isPrimary && primaryActionsVisible || hideNext && !isOverflow || !hideNext && isOverflow
                // The overflow is visible only when an earlier child was cut, so the example row
                // shows the primary, three icons and the overflow.
                v.visibility = if (hide) View.GONE else View.VISIBLE

                if (isPrimary && !primaryActionsVisible) {
                    primaryActionsVisible = true
                }

                // set layout params
                if (v.visibility != View.GONE) {
                    // Views measured in parseWidth keep their wrap measurement. The others get the
                    // chosen width written into their layout params before measuring, and onLayout
                    // later reads it back as measuredWidth.
                    if (!alreadyMeasured) {
                        v.layoutParams.width = width
                        measureChildBeforeLayout(parentView, v, widthMeasureSpec, heightMeasureSpec)
                    }

                    measuredWidth += v.measuredWidth
                    measuredHeight = max(measuredHeight, v.measuredHeight)
                }
            }
            return Size(measuredWidth, measuredHeight)
        }

        /**
         * Places the first visible primary at the start edge, then walks back from the last index,
         * packing visible icons and the overflow against the end edge. The overflow sits outermost
         * and icons keep their index order toward the start, with RTL mirroring both sides.
         */
        fun onLayout(l: Int, t: Int, r: Int, b: Int) {
            var childCount = actionViewRow.childCount
            val paddingTop = actionViewRow.paddingTop
            val paddingBottom = actionViewRow.paddingBottom
            val paddingStart = actionViewRow.paddingStart
            val paddingEnd = actionViewRow.paddingEnd
            val height = b - t
            // Width is the end edge inside the end padding, computed from the row's own bounds.
            val width = r - l - paddingEnd
            val isRtl = actionViewRow.layoutDirection == View.LAYOUT_DIRECTION_RTL

            var startStart = if (isRtl) paddingStart else width
            var endEnd = startStart

            // Counts primaries up to and including the first visible one; the backward loop below
            // stops at that index.
            var primaryIndex = 0
            for (i in 0 until childCount) {
                val child = actionViewRow.getChildAt(i) ?: return
                val tag = child.getTag(R.id.action_layout_type_tag) as? Int ?: continue
                val isStart = (tag and PRIMARY) == PRIMARY
                if (isStart) {
                    primaryIndex++
                }
                if (child.visibility != View.GONE && isStart) {
                    val childWidth = child.measuredWidth
                    var childHeight = child.measuredHeight
                    when (child.layoutParams.height) {
                        ViewGroup.LayoutParams.WRAP_CONTENT -> {}
                        ViewGroup.LayoutParams.MATCH_PARENT -> childHeight = height
                        else -> childHeight = child.layoutParams.height
                    }
                    if (isRtl) {
                        child.layout(
                            width - childWidth,
                            paddingTop,
                            width,
                            childHeight
                        )
                    } else {
                        child.layout(paddingStart, paddingTop, paddingStart + childWidth, childHeight)
                    }

                    break
                }
            }

            // The first pass reads index childCount, one past the last child, which getChildAt
            // returns as null, so it is skipped. The condition tests and then decrements, so
            // indices down to primaryIndex are visited. Example: primary at 0, icons at 1 to 3 and
            // overflow at 4 give visits at 5 down to 1.
            if (childCount >= primaryIndex) {
                do {
                    val child = actionViewRow.getChildAt(childCount)
                    val tag = child?.getTag(R.id.action_layout_type_tag) as? Int

                    if (child != null && tag != null) {
                        val isIcon = (tag and ICON) == ICON
                        val isOverflow = (tag and OVERFLOW) == OVERFLOW
                        if (child.visibility != View.GONE && (isIcon || isOverflow)) {
                            val childWidth = child.measuredWidth
                            var childHeight = child.measuredHeight
                            when (child.layoutParams.height) {
                                ViewGroup.LayoutParams.WRAP_CONTENT -> {}
                                ViewGroup.LayoutParams.MATCH_PARENT -> childHeight = height - paddingBottom
                                else -> childHeight = child.layoutParams.height
                            }
                            // In RTL the cursor grows rightward from the start padding; in LTR it
                            // shrinks from width, with startStart and endEnd bounding the current
                            // child. Example in LTR with width 368: a 48-wide overflow spans 320
                            // to 368, then a 48-wide icon spans 272 to 320.
                            if (isRtl) {
                                endEnd += childWidth
                                child.layout(startStart, paddingTop, endEnd, childHeight)

                                startStart += childWidth
                            } else {
                                startStart -= childWidth
                                child.layout(startStart, paddingTop, endEnd, childHeight)

                                endEnd -= childWidth
                            }
                        }
                    }
                } while (childCount-- != primaryIndex)
            }
        }

        /**
         * Measures like ViewGroup.measureChildWithMargins with no width used. Parent padding and
         * any margins are subtracted from the parent specs, and the child's layout params then
         * decide each dimension.
         */
        private fun measureChildBeforeLayout(
            parent: View,
            child: View,
            parentWidthMeasureSpec: Int,
            parentHeightMeasureSpec: Int
        ) {
            val lp = child.layoutParams

            var childWidthMeasureSpec: Int
            var childHeightMeasureSpec: Int

            var horizontalPadding = parent.paddingLeft + parent.paddingRight
            var verticalPadding = parent.paddingTop + parent.paddingBottom

            if (lp is ViewGroup.MarginLayoutParams) {
                horizontalPadding += lp.leftMargin + lp.rightMargin
                verticalPadding += lp.topMargin + lp.bottomMargin
            }

            childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(
                parentWidthMeasureSpec, horizontalPadding,
                lp.width
            )

            childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(
                parentHeightMeasureSpec, verticalPadding,
                lp.height
            )

            child.measure(childWidthMeasureSpec, childHeightMeasureSpec)
        }
    }

    /**
     * Distinct bits stored as view tags; checks test a kind with a bitwise and against these
     * values.
     */
    companion object {
        private const val PRIMARY = 0x0001 // used for primary actions
        private const val ICON = 0x0010 // used for grouped actions collapsed as icons
        private const val OVERFLOW = 0x0100 // used for the overflow view
    }
}
