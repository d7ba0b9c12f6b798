/*
 * Measures every child page with an unbounded height, takes the tallest result, and hands that to
 * the pager as an exact height.
 */
package com.pritelor.lanbemex.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A view pager as tall as its tallest page (a plain ViewPager fills its parent's height), so the
 * navigation steps take only the room their text needs.
 */
class WrapContentHeightViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Each child gets the pager's own width spec but an UNSPECIFIED height, so it reports
            // the height it wants rather than the pager's.
            child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            height = maxOf(height, child.measuredHeight)
        }
        // When there are no children, or all of them measure zero high, the caller's original
        // height spec is passed on unchanged.
        val spec = if (height > 0) View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY) else heightMeasureSpec
        super.onMeasure(widthMeasureSpec, spec)
    }
}
