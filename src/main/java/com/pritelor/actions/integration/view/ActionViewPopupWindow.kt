/*
 * Shows a second ActionViewRow, stacked vertically in the small style, in a PopupWindow anchored
 * to a view. show stores the anchor and calls updatePopup. updatePopup builds the content row on
 * first use with the parent's recycler and click handler, measures it against the available height
 * and sets offsets from the anchor size. It then either shows the popup as a drop-down or updates
 * the one already visible. dismiss drops the row, so setActions only reaches a row built by a
 * later show.
 */
package com.pritelor.actions.integration.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import com.pritelor.actions.R
import com.pritelor.actions.api.ActionModel
import actions.api.ActionType
import actions.api.ActionViewStyle
import kotlin.ranges.coerceAtLeast

/**
 * Popup window that lists the overflow actions of an [ActionViewRow] in a vertical row,
 * anchored to a view.
 */
class ActionViewPopupWindow(
    private val context: Context,
    parent: ActionViewRow
) {
    /**
     * Content row, created on the first updatePopup after show and cleared by dismiss; while it is
     * null, setActions does nothing.
     */
    private var actionViewRow: ActionViewRow? = null
    private var anchorView: View? = null
    private var dropDownVerticalOffset: Int = 0
    private var dropDownHorizontalOffset: Int = 0

    private val popup =
        PopupWindow(
            context,
            null,
            R.attr.listPopupWindowStyle,
            0
        ).apply {
            // maximumAvailableHeight reads this mode to decide whether bottom decorations are
            // ignored.
            inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        }

    private val recycler = parent.recycler
    private val actionOnClick = parent.actionOnClick
    /**
     * Style values are truncated to Int; the width may also be a negative layout constant, which
     * calculateRowWidth and updatePopup handle separately.
     */
    private val dropDownWidth = parent.styleable.popupStyle.width.toInt()
    private val padding = parent.styleable.popupStyle.padding.toInt()

    /**
     * Must stay below dropDownWidth and padding, because property initializers run in declaration
     * order and moving it up would compute from zeros.
     */
    private val rowWidth: Int = calculateRowWidth()

    /**
     * Scratch rectangle shared by calculatePopupHeight and maximumAvailableHeight; each resets it
     * before use.
     */
    private val tempRect = Rect()

    /**
     * Calculate the row width as the popup width minus the horizontal padding. Falls back to
     * [ViewGroup.LayoutParams.MATCH_PARENT] when the padding leaves no room; negative layout
     * constants are kept as they are.
     */
    private fun calculateRowWidth(): Int {
        var width: Int = dropDownWidth

        if (width >= 0) {
            // Example: width 300 with padding 16 gives 268, while width 20 gives -12, so
            // MATCH_PARENT is used instead. A WRAP_CONTENT width of -2 skips this block and is
            // returned unchanged.
            val remainingWidth: Int = width - (padding * 2)

            if (remainingWidth > 0) {
                width = remainingWidth
                return width
            }
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        return width
    }

    /**
     * Update the popup window to match the anchor view
     */
    private fun updatePopup() {
        val anchor = anchorView ?: return

        // Runs before the offsets below are set, so measuring sees the vertical offset left by the
        // background step or by a previous call.
        val height: Int = calculatePopupHeight(anchor)
        val isRtl: Boolean = anchor.layoutDirection ==
            View.LAYOUT_DIRECTION_RTL

        // Example: a 100x48 anchor gives a vertical offset of 12 and a horizontal offset of -25,
        // or 25 when the layout is right to left.
        dropDownVerticalOffset = (anchor.height / 4)
        dropDownHorizontalOffset = ((if (isRtl) anchor.width else -anchor.width) / 4)

        popup.windowLayoutType = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL
        popup.isFocusable = true

        if (popup.isShowing) {
            // Returns for a detached anchor even though the row has already been measured and the
            // offsets reset above.
            if (!anchor.isAttachedToWindow) {
                return
            }
            val widthSpec =
                if (dropDownWidth ==
                    ViewGroup.LayoutParams.MATCH_PARENT
                ) {
                    ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    if (dropDownWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        val contentView = popup.contentView
                        contentView.measure(0, 0)
                        contentView.measuredWidth
                    } else {
                        // MATCH_PARENT is -1, so this only raises values below -1 to -1, which
                        // PopupWindow.update treats as keeping the current size; the height below
                        // is clamped the same way.
                        dropDownWidth.coerceAtLeast(ViewGroup.LayoutParams.MATCH_PARENT)
                    }
                }

            val heightSpec = if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
                ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                height.coerceAtLeast(ViewGroup.LayoutParams.MATCH_PARENT)
            }
            popup.isOutsideTouchable = true
            popup.update(
                anchor,
                dropDownHorizontalOffset,
                dropDownVerticalOffset,
                widthSpec,
                heightSpec
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val contentView = popup.contentView
                contentView.restoreDefaultFocus()
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                popup.setIsClippedToScreen(true)
            }
            popup.width = dropDownWidth
            popup.height = height
            popup.isOutsideTouchable = true
            popup.overlapAnchor = true
            popup.showAsDropDown(
                anchor,
                dropDownHorizontalOffset,
                dropDownVerticalOffset,
                Gravity.END or Gravity.CENTER_VERTICAL
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val contentView = popup.contentView
                contentView.restoreDefaultFocus()
            }
        }
    }

    fun setDismissListener(dismissListener: () -> Unit) {
        popup.setOnDismissListener {
            dismissListener()
        }
    }

    /**
     * Returns true when the popup is visible
     */
    fun isShowing(): Boolean = popup.isShowing

    private fun calculatePopupHeight(view: View): Int {
        // Builds the row on first use, wires in the shared recycler and click handler, and makes
        // it focusable so restoreDefaultFocus has a target.
        val row = actionViewRow ?: createActionViewRow(context).also {
            it.recycler = recycler
            it.actionOnClick = actionOnClick
            it.isFocusable = true
            it.isFocusableInTouchMode = true
            popup.contentView = it
            actionViewRow = it
        }

        // Vertical padding of the popup, read from its background drawable.
        tempRect.setEmpty()
        var paddingVerticalB = 0
        val popupBackground: Drawable? = popup.background
        if (popupBackground != null) {
            popupBackground.getPadding(tempRect)
            paddingVerticalB = tempRect.top + tempRect.bottom
            // Shift the popup up by the top padding of the background.
            dropDownVerticalOffset = -tempRect.top
        }

        val listBottom: Int = maximumAvailableHeight(view)

        val widthSpec = View.MeasureSpec.makeMeasureSpec(
            dropDownWidth,
            View.MeasureSpec.EXACTLY
        )
        val listContent = measureHeightOfActionViewRow(widthSpec, listBottom)
        // The row's own padding is only added when the row has measured content
        val height: Int = listContent + if (listContent > 0) (
            paddingVerticalB +
                (row.paddingTop + row.paddingBottom)
            ) else {
            paddingVerticalB
        }

        // Example: content 200, background padding 8 and 8, and row padding 12 and 12 give 240;
        // content 0 gives just 16.
        return height
    }

    fun setActions(actions: Map<ActionType, ActionModel>) {
        // When a row exists, the popup is remeasured and repositioned for the new action set.
        actionViewRow?.let {
            it.setActions(actions)
            updatePopup()
        }
    }

    fun show(anchor: View) {
        anchorView = anchor
        updatePopup()
    }

    fun dismiss() {
        popup.dismiss()
        // Detaching the row and clearing its shared references means the next show builds a new
        // row instead of reusing this one.
        popup.contentView = null
        actionViewRow?.recycler = null
        actionViewRow?.actionOnClick = null
        actionViewRow = null
    }

    private fun createActionViewRow(context: Context): ActionViewRow {
        return ActionViewRow(context).apply {
            layoutManager =
                RowActionLayoutManager(
                    ActionViewStyle.Small,
                    ActionLayoutManager.Orientation.Vertical
                )
            layoutParams = ViewGroup.MarginLayoutParams(
                rowWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setPadding(padding, padding, padding, padding)
        }
    }

    private fun measureHeightOfActionViewRow(
        childWidthSpec: Int,
        maxHeight: Int
    ): Int {
        val row = actionViewRow ?: return -1

        // The mode is UNSPECIFIED, so maxHeight is only a hint to the layout manager; the result
        // is the height it reports.
        val height = row.layoutManager.onMeasure(
            row,
            childWidthSpec,
            View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.UNSPECIFIED)
        ).height

        return height
    }

    /**
     * Return the maximum available height for the popup window
     */
    private fun maximumAvailableHeight(view: View): Int {
        // With the mode set to INPUT_METHOD_NEEDED at construction and never changed here, this is
        // false, so bottom decorations are not ignored.
        val ignoreBottomDecorations: Boolean = popup.inputMethodMode == PopupWindow.INPUT_METHOD_NOT_NEEDED

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return popup.getMaxAvailableHeight(view, dropDownVerticalOffset, ignoreBottomDecorations)
        }

        tempRect.setEmpty()

        view.getWindowVisibleDisplayFrame(tempRect)

        return tempRect.bottom - tempRect.top
    }
}
