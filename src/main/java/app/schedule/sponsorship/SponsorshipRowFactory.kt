/*
 * Supplies schedule view holders for sponsorship rows. createViewHolder inflates the sponsorship
 * row layout into a detached view, then wraps that view and the background scope in a
 * SponsorshipViewHolder.
 */
package app.schedule.sponsorship

import android.view.LayoutInflater
import android.view.ViewGroup
import app.resources2.LayoutRes
import com.pritelor.library.feature.sponsorship.view.model.SponsorshipViewModel
import actions.api.Action
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.view.emptyday.ScheduleDateFormatter
import com.pritelor.library.feature.schedule.view.emptyday.ScheduleViewHolder
import com.pritelor.library.feature.schedule.view.emptyday.ScheduleViewHolderFactory
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the schedule rows for SponsorshipViewModel items only; viewModelClasses is what ties
 * this factory to that model.
 */
internal class SponsorshipRowFactory : ScheduleViewHolderFactory {

    override val viewModelClasses: List<KClass<out ScheduleViewModel>> = listOf(
        SponsorshipViewModel::class
    )

    /**
     * Only parent and backgroundScope are used here; dateFormatter, actionViewRecycler and
     * onAction are accepted for the interface but never reach the holder.
     */
    override fun createViewHolder(
        parent: ViewGroup,
        dateFormatter: ScheduleDateFormatter,
        actionViewRecycler: ActionViewRecycler,
        onAction: ((Action) -> Unit)?,
        backgroundScope: CoroutineScope
    ): ScheduleViewHolder<out ScheduleViewModel> {
        // With attachToRoot set to false, the parent only supplies layout params, and the returned
        // view is left unattached for the holder's owner to add.
        val view = LayoutInflater.from(parent.context)
            .inflate(
                LayoutRes.schedule_v2_sponsorship_row,
                parent,
                false
            )
        return SponsorshipViewHolder(
            view, backgroundScope
        )
    }
}
