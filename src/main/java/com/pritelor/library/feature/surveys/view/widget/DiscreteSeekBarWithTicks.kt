/*
 * Gives the bar a small round tick drawable when neither the layout nor the style supplied one.
 */
package com.pritelor.library.feature.surveys.view.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

/**
 * A [DiscreteSeekBar] that marks each step with a tick.
 */
class DiscreteSeekBarWithTicks @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DiscreteSeekBar(context, attrs) {

    init {
        // Runs after the superclass constructor has read tickMark from the attributes, so a tick
        // set in XML or a style is kept.
        if (tickMark == null) {
            // Four density-independent pixels, truncated: at density 2.75 this is 11 pixels.
            val size = (4 * resources.displayMetrics.density).toInt()
            tickMark = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(currentTextColor())
                setSize(size, size)
            }
        }
    }

    private fun currentTextColor(): Int {
        // Uses the theme's secondary text colour, or the fixed fallback when the theme lacks it.
        // recycle returns the typed array for reuse.
        val attrs = context.obtainStyledAttributes(intArrayOf(android.R.attr.textColorSecondary))
        val color = attrs.getColor(0, 0xFF888888.toInt())
        attrs.recycle()
        return color
    }
}
