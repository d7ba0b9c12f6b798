/*
 * Looks up an empty-day row's title and subtitle views once, at construction. bind copies the view
 * model's title and subtitle into them each time the row is reused.
 */
package com.pritelor.library.feature.schedule.view.emptyday

import android.view.View
import android.widget.TextView
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.view.model.TitledViewModel

open class EmptyDayViewHolder(itemView: View) : ScheduleViewHolder<TitledViewModel>(itemView) {
    protected open val dayTitle: TextView = itemView.findViewById(R.id.tv_empty_day_title)
    protected open val daySubtitle: TextView = itemView.findViewById(R.id.tv_empty_day_subtitle)

    override fun bind(item: TitledViewModel) {
        dayTitle.text = item.title
        daySubtitle.text = item.subtitle
    }
}
