/*
 * A ViewGroup that lays out a row of actions, handing measuring and layout to a swappable
 * ActionLayoutManager and putting actions that do not fit behind an overflow icon that opens a
 * popup. On construction it reads two groups of styled attributes: its own row styling, and
 * ActionView styling that it hands to whichever recycler is assigned. The click handler, recycler
 * and layout manager are linked back to this row through their property setters. setActions does
 * nothing until a recycler is set, and after each call the next layout pass pushes the actions
 * that no longer fit into any open popup.
 */
package com.pritelor.actions.integration.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.SizeF
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.pritelor.actions.R
import com.pritelor.actions.api.ActionModel
import actions.api.ActionType
import kotlin.math.max

class ActionViewRow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Setting null gives the current layout manager a no-op handler rather than null, and a
     * non-null handler is also copied into any layout manager assigned later.
     */
    var actionOnClick: ((ActionModel) -> Unit)? = null
        set(value) {
            field = value
            value?.let {
                layoutManager.onClick = value
            } ?: run { layoutManager.onClick = NoOpClickHandler }
        }

    /**
     * Built once in init from the ActionViewRow attributes, with every dimension in pixels as
     * returned by getDimension.
     */
    data class Styleable(
        val iconStyle: IconStyle,
        val smallStyle: SmallStyle,
        val overflowStyle: OverflowStyle,
        val popupStyle: PopupStyle
    )

    data class IconStyle(val width: Float)

    data class SmallStyle(val width: Float)

    /**
     * icon and foreground stay null when neither the attribute nor its fallback drawable can be
     * loaded.
     */
    data class OverflowStyle(
        val icon: Drawable?,
        val tint: Int,
        val foreground: Drawable?,
        val padding: Float,
        val width: Float
    )

    data class PopupStyle(
        val width: Float,
        val padding: Float
    )

    val styleable: Styleable
    /**
     * Handed to each recycler that is assigned, so child action views share one styling set read
     * from this row's attributes.
     */
    val actionViewStyleable: ActionView.Styleable
    /**
     * Holds a popup only while one is shown; the dismiss listener and showOverflow both clear it
     * when the popup goes away.
     */
    private var popupWindow: ActionViewPopupWindow? = null

    /**
     * Assigning a recycler points it back at this row and gives it the ActionView styling;
     * assigning null only clears the field.
     */
    var recycler: ActionViewRecycler? = null
        set(value) {
            field = value
            value?.actionRowView = this
            value?.styleable = actionViewStyleable
        }
    /**
     * Defaults to RowActionLayoutManager; a replacement is linked back to this row and receives
     * the current click handler if one is set.
     */
    var layoutManager: ActionLayoutManager = RowActionLayoutManager()
        set(value) {
            field = value
            value.actionViewRow = this
            actionOnClick?.let { value.onClick = it }
        }

    /**
     * Opens the overflow popup when clicked; it is built in init and starts hidden.
     */
    val overflowView: View

    init {
        styleable = context.theme.obtainStyledAttributes(attrs, R.styleable.ActionViewRow, 0, 0).run {
            try {
                // When a drawable attribute is missing, getDrawable returns null and the !! throws
                // NullPointerException, so the catch supplies the fallback drawable; other values
                // fall back to dimension or colour resources.
                Styleable(
                    IconStyle(
                        getDimension(
                            R.styleable.ActionViewRow_actionRowIconWidth,
                            resources.getDimension(R.dimen.action_image_icon_size)
                        )
                    ),
                    SmallStyle(
                        getDimension(
                            R.styleable.ActionViewRow_actionRowSmallWidth,
                            resources.getDimension(R.dimen.action_small_width)
                        )
                    ),
                    OverflowStyle(
                        try { getDrawable(R.styleable.ActionViewRow_actionRowOverflowIcon)!! }
                        catch (e: RuntimeException) { context.getDrawable(R.drawable.ic_more_vert_black_24dp) },
                        getColor(
                            R.styleable.ActionViewRow_actionRowOverflowTint,
                            context.getColor(R.color.action_row_overflow_color)
                        ),
                        try { getDrawable(R.styleable.ActionViewRow_actionRowOverflowForeground)!! }
                        catch (e: RuntimeException) {
                            // Fall back to the theme's borderless selectable background
                            val value = TypedValue()
                            // With resolveRefs true, the theme attribute is followed to its final
                            // resource, whose id is left in value.resourceId.
                            context.theme.resolveAttribute(
                                android.R.attr.selectableItemBackgroundBorderless, value, true)
                            try {
                                // If the attribute resolved to no resource, the id is 0,
                                // getDrawable throws Resources.NotFoundException, and the
                                // foreground becomes null.
                                context.getDrawable(value.resourceId)
                            } catch (e: RuntimeException) { null }
                        },
                        getDimension(
                            R.styleable.ActionViewRow_actionRowOverflowPadding,
                            resources.getDimension(R.dimen.action_row_overflow_padding)
                        ),
                        getDimension(
                            R.styleable.ActionViewRow_actionRowOverflowWidth,
                            resources.getDimension(R.dimen.action_row_overflow_width)
                        )
                    ),
                    PopupStyle(
                        getDimension(
                            R.styleable.ActionViewRow_actionRowPopupWidth,
                            resources.getDimension(R.dimen.action_row_popup_width)
                        ),
                        getDimension(
                            R.styleable.ActionViewRow_actionRowPopupPadding,
                            resources.getDimension(R.dimen.action_row_popup_padding)
                        )
                    )
                )
            } finally {
                // Recycling in finally returns the TypedArray even if building the styles throws;
                // the array must not be read after this.
                recycle()
            }
        }

        // Reads ActionView attributes from the row's own XML attributes, so child action styling
        // can be set on the row itself.
        actionViewStyleable = context.theme.obtainStyledAttributes(attrs, R.styleable.ActionView, 0, 0).run {
            try {
                // Shared by the title and the plain text colour lookups
                val textColorValue = TypedValue()
                // Each size attribute is a single dimension turned into a square SizeF, e.g. 24px
                // becomes 24×24.
                ActionView.Styleable(
                    ActionView.ImageStyle(
                        getDimension(
                            R.styleable.ActionView_actionImageIconSize,
                            resources.getDimension(R.dimen.action_image_icon_size)
                        ).let { SizeF(it, it) },
                        getDimension(
                            R.styleable.ActionView_actionImageSmallSize,
                            resources.getDimension(R.dimen.action_image_small_size)
                        ).let { SizeF(it, it) },
                        getDimension(
                            R.styleable.ActionView_actionImageLargeSize,
                            resources.getDimension(R.dimen.action_image_large_size)
                        ).let { SizeF(it, it) }
                    ),
                    ActionView.ProgressStyle(
                        getDimension(
                            R.styleable.ActionView_actionProgressIconSize,
                            resources.getDimension(R.dimen.action_progress_icon_size)
                        ).let { SizeF(it, it) },
                        getDimension(
                            R.styleable.ActionView_actionProgressSmallSize,
                            resources.getDimension(R.dimen.action_progress_small_size)
                        ).let { SizeF(it, it) },
                        getDimension(
                            R.styleable.ActionView_actionProgressLargeSize,
                            resources.getDimension(R.dimen.action_progress_large_size)
                        ).let { SizeF(it, it) }
                    ),
                    ActionView.TextStyle(
                        getDimension(
                            R.styleable.ActionView_actionTextTitleSize,
                            resources.getDimension(R.dimen.action_text_title_size)
                        ),
                        getColor(
                            R.styleable.ActionView_actionTextTitleColor,
                            context.getColor(
                                textColorValue.also {
                                    // The default colour argument is evaluated before getColor
                                    // runs, so this theme lookup happens even when the attribute
                                    // is set.
                                    context.theme.resolveAttribute(
                                        android.R.attr.textColorPrimary, it, true
                                    )
                                }.resourceId
                            )
                        ),
                        getInteger(R.styleable.ActionView_actionTextTitleTypeface, 1),
                        getBoolean(R.styleable.ActionView_actionTextTitleUppercase, false)
                    ),
                    ActionView.TextStyle(
                        getDimension(
                            R.styleable.ActionView_actionTextSubtitleSize,
                            resources.getDimension(R.dimen.action_text_subtitle_size)
                        ),
                        getColor(
                            R.styleable.ActionView_actionTextSubtitleColor,
                            context.getColor(
                                TypedValue().also {
                                    // A fresh TypedValue is used here, while the title and plain
                                    // text lookups share textColorValue.
                                    context.theme.resolveAttribute(
                                        android.R.attr.textColorSecondary, it, true
                                    )
                                }.resourceId
                            )
                        ),
                        getInteger(R.styleable.ActionView_actionTextSubtitleTypeface, 0),
                        getBoolean(R.styleable.ActionView_actionTextSubtitleUppercase, false)
                    ),
                    ActionView.TextStyle(
                        getDimension(
                            R.styleable.ActionView_actionTextSize,
                            resources.getDimension(R.dimen.action_text_size)
                        ),
                        getColor(
                            R.styleable.ActionView_actionTextColor,
                            context.getColor(
                                textColorValue.also {
                                    // The title colour was already read into an Int, so
                                    // overwriting textColorValue here leaves it unchanged.
                                    context.theme.resolveAttribute(
                                        android.R.attr.textColor, it, true
                                    )
                                }.resourceId
                            )
                        ),
                        getInteger(R.styleable.ActionView_actionTextTypeface, 0),
                        getBoolean(R.styleable.ActionView_actionTextUppercase, false)
                    ),
                    ActionView.PlaceholderStyle(
                        getColor(
                            R.styleable.ActionView_actionPlaceholderColor,
                            context.getColor(R.color.action_placeholder_color)
                        )
                    )
                )
            } finally {
                recycle()
            }
        }

        // Builds the overflow icon view from OverflowStyle.
        overflowView = ImageView(context).also {
            styleable.overflowStyle.run {
                // The tint is applied only when an icon exists; a null icon leaves the image
                // empty.
                icon?.let { it.setTint(tint) }
                it.setImageDrawable(icon)
                // The float padding is truncated, e.g. 12.7px becomes 12px on all four sides.
                padding.toInt().let { padding -> it.setPadding(padding, padding, padding, padding) }
                it.setForeground(foreground)
            }
            // Hidden at first; showOverflow hides it again when it is clicked while nothing
            // overflows.
            it.visibility = View.GONE
            it.contentDescription = context.getString(R.string.action_row_overflow_alt_text)
            // Width comes from OverflowStyle in pixels, and the height fills the row.
            it.layoutParams = LayoutParams(
                styleable.overflowStyle.width.toInt(),
                LayoutParams.MATCH_PARENT
            )
            // The overflown list is read at click time, so it reflects the most recent layout.
            it.setOnClickListener { showOverflow(layoutManager.getOverflownActions()) }
        }
    }

    /**
     * Child placement is left entirely to the layout manager.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) =
        layoutManager.onLayout(changed, l, t, r, b)

    /**
     * Sizes the row from the layout manager's measured content plus padding, and passes on child
     * measured states.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A GONE row reports 0×0 and does not ask the layout manager to measure.
        if (visibility == View.GONE) {
            setMeasuredDimension(0, 0)
            return
        }
        // The result's width and height are content size without padding; merging child states
        // carries flags such as MEASURED_STATE_TOO_SMALL up to the row.
        layoutManager.onMeasure(this, widthMeasureSpec, heightMeasureSpec).run {
            var childState = 0
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child.visibility != GONE) childState = combineMeasuredStates(childState, child.measuredState)
            }
            // E.g. content 300 wide with 8px padding on each side under AT_MOST 200 resolves to
            // 200, flagged too small; the height state is shifted into its own bits.
            setMeasuredDimension(
                resolveSizeAndState(
                    max(this.width + paddingLeft + paddingRight, suggestedMinimumWidth), widthMeasureSpec, childState
                ), resolveSizeAndState(
                    max(this.height + paddingTop + paddingBottom, suggestedMinimumHeight), heightMeasureSpec, childState
                        shl View.MEASURED_HEIGHT_STATE_SHIFT
                )
            )
        }
    }

    /**
     * Without a recycler this does nothing, and the row's visibility is left unchanged.
     */
    fun setActions(actions: Map<ActionType, ActionModel>) {
        this.recycler?.let { recycler ->
            visibility = View.VISIBLE
            // Visibility is set before the actions so the next measure pass is not cut short at
            // 0×0.
            layoutManager.setActions(recycler, actions)
            // After the next layout pass, sync the open popup with the actions that no longer fit
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int,
                    oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    layoutManager.getOverflownActions().let {
                        when {
                            // When nothing overflows, the popup is dismissed and emptied.
                            it.isEmpty() -> {
                                popupWindow?.dismiss()
                                popupWindow?.setActions(emptyMap())
                            }
                            else -> popupWindow?.setActions(it.associateBy { it.type })
                        }
                    }
                    removeOnLayoutChangeListener(this)
                }
            })
        }
    }

    /**
     * Opens or refreshes the popup for the given overflown actions.
     */
    private fun showOverflow(actions: List<ActionModel>) {
        // With nothing to show, the overflow icon is hidden and a new layout is requested instead
        // of opening a popup.
        if (actions.isEmpty()) {
            overflowView.visibility = View.GONE
            requestLayout()
            return
        }
        // A stored popup is reused only while it is still showing; otherwise it is dismissed and
        // dropped.
        var popup = popupWindow?.let {
            if(it.isShowing()) it
            else {
                it.dismiss()
                popupWindow = null
                null
            }
        }
        // A new popup is anchored to the overflow icon, and its dismiss listener clears the field
        // so the next click builds a new one.
        if (popup == null) popup = ActionViewPopupWindow(context, this).run {
            setDismissListener { popupWindow = null }
            show(overflowView)
            popupWindow = this
            this
        }
        // Actions are keyed by type, so for a repeated type only the last action reaches the
        // popup.
        popup.setActions(actions.associateBy { it.type })
    }

    /**
     * A single shared handler that ignores clicks, used when actionOnClick is set to null.
     */
    private object NoOpClickHandler: (ActionModel) -> Unit {
        override fun invoke(it: ActionModel) { }
    }
}
