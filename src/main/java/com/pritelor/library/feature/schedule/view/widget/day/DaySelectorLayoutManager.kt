/*
 * A left-to-right horizontal linear layout with predictive item animations turned off. Its
 * scrollToPosition places the target in the center of the list.
 */
package com.pritelor.library.feature.schedule.view.widget.day

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

open class DaySelectorLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {

    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

    override fun scrollToPosition(position: Int) {
        //  centers the target using the first child's width as the item width
        getChildAt(0)?.let { v ->
            val center = width / 2 - paddingLeft
            val itemCenter = v.width / 2
            val offset = center - itemCenter
            super.scrollToPositionWithOffset(position, offset)
        }
    }
}
