/*
 * Changes LinearSnapHelper in three places. findSnapView chooses the card to settle on,
 * calculateDistanceToFinalSnap measures how far that card's left edge is from the left padding,
 * and createScroller moves by that same distance. A null from findSnapView means no snap at all.
 */
package com.pritelor.library.feature.today.view

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps the today carousel so a card starts at the list's start padding; once the last card is
 * fully shown the list stays where it is, so the end of the carousel can be reached.
 */
class TodaySnapHelper(private val context: Context) : LinearSnapHelper() {

    override fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View
    ): IntArray {
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            // Positive when the card starts right of the padding and negative when it is partly
            // scrolled off; the vertical distance stays zero.
            out[0] = layoutManager.getDecoratedLeft(targetView) - layoutManager.paddingLeft
        }
        return out
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        if (layoutManager !is LinearLayoutManager) return super.findSnapView(layoutManager)
        if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1) return null
        val first = layoutManager.findFirstVisibleItemPosition()
        // An empty list gives no position, and so no snap.
        if (first == RecyclerView.NO_POSITION) return null
        val firstView = layoutManager.findViewByPosition(first) ?: return null
        // The first card wins while at least half of it shows, else the card after it.
        val shown = layoutManager.getDecoratedRight(firstView) - layoutManager.paddingLeft
        // For a 300-pixel card with 16 pixels of padding, a right edge at 166 shows 150 pixels,
        // exactly half, so the card stays. At 160 it shows 144, and the next card is chosen.
        return if (shown * 2 >= layoutManager.getDecoratedMeasuredWidth(firstView)) {
            firstView
        } else {
            // Null when that card is not laid out, which leaves the list unsnapped.
            layoutManager.findViewByPosition(first + 1)
        }
    }

    /**
     * Scrolls to the snapped card at a fixed pace, whatever the fling speed.
     */
    override fun createScroller(layoutManager: RecyclerView.LayoutManager): RecyclerView.SmoothScroller? {
        if (layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) return null
        return object : LinearSmoothScroller(context) {
            /**
             * Recomputes the distance with this helper's rule. A zero distance gives zero time, so
             * no action is set and the scroll stops where it is.
             */
            override fun onTargetFound(targetView: View, state: RecyclerView.State, action: Action) {
                val distance = calculateDistanceToFinalSnap(layoutManager, targetView)
                val time = calculateTimeForDeceleration(Math.abs(distance[0]))
                if (time > 0) action.update(distance[0], distance[1], time, mDecelerateInterpolator)
            }

            /**
             * 100 ms per inch divided by dpi gives ms per pixel: at 480 dpi about 0.21 ms, so a
             * 480-pixel move takes 100 ms before deceleration stretches it.
             */
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
                MILLISECONDS_PER_INCH / displayMetrics.densityDpi
        }
    }

    private companion object {
        const val MILLISECONDS_PER_INCH = 100f
    }
}
