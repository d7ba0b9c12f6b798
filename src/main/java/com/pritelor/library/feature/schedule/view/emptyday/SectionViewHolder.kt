/*
 * Shows a schedule section header whose title is a formatted day. applyTheme styles the gradient
 * background and title color once. bind clears the title, formats the day on backgroundScope and
 * writes the text and content description back on the main dispatcher. The job field links
 * successive binds: each bind cancels the previous formatting, so a recycled holder cannot show a
 * stale day.
 */
package com.pritelor.library.feature.schedule.view.emptyday

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.resources2.ViewIds
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import com.pritelor.library.feature.schedule.view.style.ScheduleTheme
import com.pritelor.library.feature.schedule.view.widget.applyTint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class SectionViewHolder(
    itemView: View,
    protected open val dateFormatter: ScheduleDateFormatter,
    protected open val backgroundScope: CoroutineScope,
    protected open val theme: ScheduleTheme
) : ScheduleViewHolder<ScheduleSectionViewModel>(itemView) {

    protected open val sectionLayout: FrameLayout = itemView.findViewById(ViewIds.fl_section)
    protected open val title: TextView = itemView.findViewById(ViewIds.tv_section_title)

    /**
     * Holds the latest formatting coroutine and stays null until the first bind.
     */
    private var job: Job? = null

    fun applyTheme() {
        // Background of section view is a GradientDrawable so we modify the colors in gradient background
        (sectionLayout.background as? GradientDrawable)?.let { background ->
            val colors = intArrayOf(theme.sectionHeaderBackgroundColor, theme.sectionHeaderBackgroundGradientColor)
            // The order matters: the header background color is the gradient start and the
            // gradient color is its end.
            background.colors = colors
            background.applyTint(theme.sectionHeaderBackgroundGradientAngle)
        }
        title.setTextColor(theme.sectionHeaderTextColor)
    }

    override fun bind(item: ScheduleSectionViewModel) {
        // The title is cleared first, so a reused row shows no old day while the new one is being
        // formatted.
        title.text = null
        title.contentDescription = null
        job?.cancel()
        // Format the day in the background scope, then show it on the main dispatcher
        job = backgroundScope.launch {
            val (textDate, contentDescription) = dateFormatter.formatSectionDay(item.day)
            // Views may only be changed on the main thread, so the formatted strings are applied
            // there.
            withContext(Dispatchers.Main) {
                title.text = textDate
                title.contentDescription = contentDescription
            }
        }
    }
}
