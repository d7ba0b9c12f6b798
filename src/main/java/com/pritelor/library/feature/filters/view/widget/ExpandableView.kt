/*
 * Builds a collapsible panel: a clickable header with a title, a selection count and a rotating
 * indicator, above a content area that callers fill through addContent. Tapping the header flips
 * expanded, and its setter runs animateExpansion only when the value actually changes. That method
 * cancels any running animators, animates the indicator's rotation and color along with the
 * content height, and then notifies onExpansionListener. Accessibility text for the indicator and
 * the header's click action is refreshed from semantics on each change.
 */
package com.pritelor.library.feature.filters.view.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.pritelor.library.R
import filter.strings.FilterStrings

open class ExpandableView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    var semantics: FilterStrings? = null
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Starts with a string resource as its label, but setAccessibilityText(false) in init replaces
     * it with text from semantics, which is null when semantics is null.
     */
    protected val headerPanelAccessibilityDelegate =
        HeaderPanelAccessibilityDelegate(context.getString(R.string.SEMANTICS_filters_expand_description))

    protected val contentLayout: FrameLayout
    protected val counterText: TextView
    protected val headerPanel: ConstraintLayout
    protected val toggleImage: ImageView

    protected var colorAnimator: Animator? = null
    protected var indicatorAnimator: Animator? = null
    protected var panelAnimator: Animator? = null

    val titleText: TextView
    /**
     * Both expander colors are read when an animation starts, so they must be set before expanded
     * changes to take effect.
     */
    var expanderOpenColor: Int = 0
    var expanderClosedColor: Int = 0
    var countTextColor: Int? = null
    open var expanded: Boolean = false
        set(value) {
            // animateExpansion runs before the field is stored, so code inside it still reads the
            // old expanded value. Setting the same value again does nothing and does not call the
            // listener.
            if (field != value) {
                animateExpansion(value)
                field = value
            }
        }
    open var count: Int = 0
        set(value) {
            // A count of zero or less clears the text and leaves the current color as it is.
            // Positive counts take their text from semantics, which is null when semantics is
            // null.
            if (value > 0) {
                counterText.text = semantics?.getSelectedSubcountText(value)
                countTextColor?.let { counterText.setTextColor(it) }
            } else {
                counterText.text = ""
            }
            // The content description is updated for every count, including zero.
            counterText.contentDescription = semantics?.getSelectedSubcountDescription(value)
            field = value
        }
    var onExpansionListener: ((Boolean) -> Unit)? = null

    init {
        inflate(context, R.layout.expandable_view, this)

        titleText = findViewById(R.id.title_text)
        counterText = findViewById(R.id.counter_text)
        toggleImage = findViewById(R.id.toggle_image)
        // Property initializers and init run in declaration order, so expanderClosedColor is still
        // 0 here. No caller can have set it yet.
        toggleImage.setColorFilter(expanderClosedColor)
        contentLayout = findViewById(R.id.content_layout)

        headerPanel = findViewById(R.id.header_panel)
        headerPanel.setOnClickListener { expanded = !expanded }

        ViewCompat.setAccessibilityDelegate(headerPanel, headerPanelAccessibilityDelegate)
        setAccessibilityText(false)

        // Each attribute falls back to the title's current text size or typeface style when the
        // layout does not set it.
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ExpandableView,
            0, 0)
        try {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                typedArray.getDimension(R.styleable.ExpandableView_headerTitleTextSize, titleText.textSize))

            val titleTextStyleId = R.styleable.ExpandableView_headerTitleTextStyle
            titleText.setTypeface(null,
                typedArray.getInt(titleTextStyleId, titleText.typeface.style))
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            typedArray.recycle()
        }
    }

    protected open fun animateExpansion(expand: Boolean) {

        setAccessibilityText(expand)

        // Expanding before the view is attached or laid out jumps straight to the final state.
        // This branch does not call onExpansionListener. Collapsing always takes the animated
        // branch.
        when {
        // In constructor we need to just set everything to the final value without animating.
        // We check the view width to make sure we're not in the constructor
            (parent == null || width == 0) && expand -> {
                contentLayout.visibility = View.VISIBLE
                toggleImage.rotation = 180f
                toggleImage.setColorFilter(expanderOpenColor)
            }

            else -> {
                // Cancelling also ends the previous height animator, so its end callback runs now.
                // For example, a pending collapse sets the content to GONE here, before the
                // visibility change below makes it VISIBLE again.
                indicatorAnimator?.cancel()
                panelAnimator?.cancel()
                colorAnimator?.cancel()

                // Animate the rotation of the expander indicator.
                val targetRotation = if (expand) 180f else 0f
                indicatorAnimator =
                    ObjectAnimator
                        .ofFloat(toggleImage, View.ROTATION, targetRotation)
                        .apply { start() }


                // Measuring at the current exact width with an unspecified height gives the
                // content's natural height. If that is 300 px, expanding animates 0 to 300 and
                // collapsing animates 300 to 0.
                val measureSpecWidth =
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                val measureSpecHeight = MeasureSpec.UNSPECIFIED
                contentLayout.measure(measureSpecWidth, measureSpecHeight)

                // Animate the height of contentLayout.
                val endHeight = contentLayout.measuredHeight
                val (startHeight, finalHeight) =
                    if (expand) {
                        0 to endHeight
                    } else {
                        endHeight to 0
                    }
                if (expand) {
                    // The content is made visible before the animator starts, so the first frames
                    // show it growing from zero height.
                    contentLayout.visibility = View.VISIBLE
                }

                panelAnimator =
                    ValueAnimator.ofInt(startHeight, finalHeight).apply {
                        addUpdateListener { animator: ValueAnimator ->
                            val value = animator.animatedValue as Int
                            // The layout params are reassigned on every frame so the new height
                            // triggers a layout pass.
                            contentLayout.layoutParams = contentLayout.layoutParams?.apply {
                                height = value
                            }
                        }
                        addListener(object : AnimatorListenerAdapter() {
                            // After a collapse the content becomes GONE and takes no space. After
                            // an expand the height returns to WRAP_CONTENT, so later content
                            // changes resize it instead of leaving it fixed at the measured
                            // height.
                            override fun onAnimationEnd(animator: Animator) {
                                if (!expand) {
                                    contentLayout.visibility = View.GONE
                                } else {
                                    contentLayout.layoutParams = contentLayout.layoutParams?.apply {
                                        height = WRAP_CONTENT
                                    }
                                }
                            }
                        })
                        start()
                    }

                // Animate the color of toggleImage.
                val (startColor, endColor) = if (expand) {
                    expanderClosedColor to expanderOpenColor
                } else {
                    expanderOpenColor to expanderClosedColor
                }

                // ArgbEvaluator blends each color channel separately between the closed and open
                // colors.
                colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), startColor, endColor)
                    .apply {
                        addUpdateListener { animation ->
                            val color = animation.animatedValue as Int
                            toggleImage.setColorFilter(color)
                        }

                        start()
                    }

                // The listener receives the new state before the expanded field is stored.
                onExpansionListener?.invoke(expand)
            }
        }
    }

    /**
     * Children are added to a FrameLayout, so several views stack on top of each other unless the
     * caller wraps them in a single container.
     */
    open fun addContent(contentView: View) {
        contentLayout.addView(contentView)
    }

    protected fun setAccessibilityText(expanded: Boolean) {
        // The image describes the current state, while the header label describes the action a tap
        // will perform, such as collapse while expanded.
        val (imageDescription: String?, headerPanelDescription: String?) = if (expanded) {
            semantics?.expandedDescription to semantics?.collapseDescription
        } else {
            semantics?.collapsedDescription to semantics?.expandDescription
        }
        toggleImage.contentDescription = imageDescription
        headerPanelAccessibilityDelegate.updateDescription(headerPanelDescription)
    }

    protected class HeaderPanelAccessibilityDelegate(description: String?) :
        AccessibilityDelegateCompat() {

        private var description: String? = description

        fun updateDescription(description: String?) {
            this.description = description
        }

        /**
         * Adds a click action labeled with the current description, or an empty label when it is
         * null, each time the node info is built.
         */
        override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfoCompat?) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            if (info != null) {
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                    AccessibilityNodeInfoCompat.ACTION_CLICK,
                    description ?: ""
                ))
            }
        }
    }

    protected companion object
}
