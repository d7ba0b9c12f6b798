/*
 * Reserves a blank area sized as a fraction of the display, set through the widthRatio and
 * heightRatio attributes written as "a:b". The init block parses both ratios once. onMeasure
 * multiplies the display's pixel width or height by each positive ratio and uses the measure spec
 * for the other side. The view never draws and starts invisible, so it only shapes the layout.
 */
package com.pritelor.library.feature.today.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.pritelor.library.feature.schedule.R
import kotlin.math.floor

/**
 * A view that takes up space in the layout based on the ratio and display metrics.
 *
 * Drawing is a no-op, and a visible instance is made invisible.
 */
class ScreenRatioSpace @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val widthRatio: Double
    private val heightRatio: Double

    init {
        if (visibility == VISIBLE) {
            visibility = INVISIBLE
        }
        context.obtainStyledAttributes(attrs, R.styleable.ScreenRatioSpace).apply {
            widthRatio = getString(R.styleable.ScreenRatioSpace_widthRatio).ratio()
            heightRatio = getString(R.styleable.ScreenRatioSpace_heightRatio).ratio()
            recycle()
        }
    }

    /**
     * A missing or malformed value gives -1.0, meaning unset, and "1:2" gives 0.5.
     */
    private fun String?.ratio(): Double = when {
        this == null -> -1.0
        matches(Regex("\\d+:\\d+")) -> {
            split(":").let {
                it[0].toDouble() / it[1].toDouble()
            }
        }
        else -> -1.0
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val resolvedWidth = getDefaultSize2(suggestedMinimumWidth, widthMeasureSpec)
        val resolvedHeight = getDefaultSize2(suggestedMinimumHeight, heightMeasureSpec)
        // A ratio of 0.0, such as from "0:3", passes this check but fails the > 0 tests below, so
        // that side keeps its resolved size. With widthRatio 0.5 on a display 1080 pixels wide,
        // the width becomes 540.
        if (heightRatio >= 0 || widthRatio >= 0) {
            val metrics = context.resources.displayMetrics
            setMeasuredDimension(
                if (widthRatio > 0) {
                    floor(metrics.widthPixels * widthRatio).toInt()
                } else {
                    resolvedWidth
                },
                if (heightRatio > 0) {
                    floor(metrics.heightPixels * heightRatio).toInt()
                } else {
                    resolvedHeight
                }
            )
        } else {
            setMeasuredDimension(resolvedWidth, resolvedHeight)
        }
    }

    /**
     * Differs from View.getDefaultSize under AT_MOST: it returns the suggested minimum capped at
     * the spec size, not the full spec size. UNSPECIFIED returns the minimum.
     */
    private fun getDefaultSize2(size: Int, measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        return when (specMode) {
            MeasureSpec.EXACTLY -> {
                specSize
            }
            MeasureSpec.AT_MOST -> {
                size.coerceAtMost(specSize)
            }
            else -> {
                size
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun draw(canvas: Canvas) {
        // Serves no purpose - just take up space on screen
    }

}
