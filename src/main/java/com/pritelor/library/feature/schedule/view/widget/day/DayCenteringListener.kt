/*
 * Runs on a global layout pass and turns the RecyclerView's free width into equal per-side spacing
 * for the day items. It writes that spacing into the first item decoration, which must be a
 * DayItemSpacing. It turns on DaySelector scrolling only when the items leave no free width. It
 * unregisters itself once it has valid measurements.
 */
package com.pritelor.library.feature.schedule.view.widget.day

import android.view.ViewTreeObserver

import androidx.recyclerview.widget.RecyclerView

import kotlin.math.max

open class DayCenteringListener(protected val recyclerView: RecyclerView) : ViewTreeObserver.OnGlobalLayoutListener {

	override fun onGlobalLayout() {
		val fullWidth = recyclerView.computeHorizontalScrollRange()
		val adapter = recyclerView.adapter
		val decoration =
			if (recyclerView.itemDecorationCount > 0) {
				recyclerView.getItemDecorationAt(0) as DayItemSpacing
			} else {
				null
			}

		if (fullWidth > 0 && adapter != null && decoration != null) {
			// Spread the free width evenly around the days; scrolling is only allowed when they don't fit
			val containingWidth = recyclerView.measuredWidth - recyclerView.paddingStart - recyclerView.paddingEnd
			// fullWidth already includes each item's current 2 × spacing, so adding it back per
			// item gives the room for one item's gaps. Example: width 1000, range 700, 7 items,
			// spacing 10 gives 300/7 = 42, plus 20 is 62, so 31 per side.
			val minSpace = (containingWidth - fullWidth) / adapter.itemCount + decoration.spacing * 2
			val totalSpacing = max(minSpace / 2, 0)

			// This only runs once content, adapter and decoration exist; otherwise the listener
			// stays and retries on the next layout.
			recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
			(recyclerView as? DaySelector)?.setCanScroll(totalSpacing == 0)
			if (decoration.spacing != totalSpacing) {
				decoration.spacing = totalSpacing
				recyclerView.adapter?.notifyDataSetChanged()
			}
		}
	}

}
