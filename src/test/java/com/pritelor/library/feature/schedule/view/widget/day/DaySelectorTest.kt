/*
 * Tests the day strip's scrolling and spacing. CenterSmoothScroller aims a child's center at the
 * box center. DayCenteringListener, run after layout, widens DayItemSpacing when all the days fit,
 * so that they fill the width.
 */
package com.pritelor.library.feature.schedule.view.widget.day

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DaySelectorTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun scrollerCentersTheChildWhateverTheSnapPreference() {
        val scroller = CenterSmoothScroller(context, LinearSmoothScroller.SNAP_TO_START)
        // The box center is 200 and the child center is (100 + 180) / 2 = 140, so the move is 60;
        // the second child's center of 260 gives -60, and the snap argument changes neither.
        assertEquals(60, scroller.calculateDtToFit(100, 180, 0, 400, LinearSmoothScroller.SNAP_TO_START))
        assertEquals(-60, scroller.calculateDtToFit(220, 300, 0, 400, LinearSmoothScroller.SNAP_TO_END))
    }

    @Test
    fun daysThatFitAreSpreadAndStopScrolling() {
        val selector = DaySelector(context)
        selector.layoutManager = DaySelectorLayoutManager(context)
        selector.addItemDecoration(DayItemSpacing(10))
        // Four fixed 55 by 40 px items keep the widths predictable for the spacing sum below.
        selector.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 4
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(55, 40) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        // Measuring and laying out at 400 by 40 gives the listener real child positions to work
        // from.
        selector.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY))
        selector.layout(0, 0, 400, 40)
        // 4 days of 55 + 2 * 10 take 300 of 400 px: (400 - 300) / 4 + 20 = 45, so 22 a side.
        DayCenteringListener(selector).onGlobalLayout()
        assertEquals(22, (selector.getItemDecorationAt(0) as DayItemSpacing).spacing)
    }
}
