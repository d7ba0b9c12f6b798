/*
 * Gives every item equal left and right offsets of spacing pixels; the value is mutable, and items
 * need a fresh layout for a change to show.
 */
package com.pritelor.library.feature.schedule.view.widget.day

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class DayItemSpacing(var spacing: Int) : RecyclerView.ItemDecoration() {

	override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
		outRect.apply {
			right = spacing
			left = spacing
		}
	}

}
