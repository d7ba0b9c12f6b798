/*
 * Builds the list row holder for gap view models. It inflates the gap row layout, wraps it in a
 * GapViewHolder with the date formatter, background scope, analytics use case, semantics and
 * theme, and applies the theme before returning it. The action recycler and click callback it
 * receives are not handed to the holder.
 */
package com.pritelor.library.feature.schedule.view.emptyday

import android.view.LayoutInflater
import android.view.ViewGroup
import com.pritelor.analytics2.domain.AnalyticsTrackUseCase
import app.platform.feature.schedule.ui.R
import app.schedule.semantics.ScheduleSemantics
import actions.api.Action
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.view.model.DefaultScheduleGapViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.pritelor.library.feature.schedule.view.style.ScheduleTheme
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KClass

internal class GapViewHolderFactory(
  private val semantics : ScheduleSemantics,
  private val theme : ScheduleTheme,
  private val analyticsTrackUseCase : AnalyticsTrackUseCase
) : ScheduleViewHolderFactory {

  /**
   * Only DefaultScheduleGapViewModel is declared, so the registry gives this factory exactly one
   * view type.
   */
  override val viewModelClasses : List<KClass<DefaultScheduleGapViewModel>> =
    listOf(DefaultScheduleGapViewModel::class)

  override fun createViewHolder(
    parent : ViewGroup,
    dateFormatter : ScheduleDateFormatter,
    actionViewRecycler : ActionViewRecycler,
    onActionClick : ((Action) -> Unit)?,
    backgroundScope : CoroutineScope
  ) : ScheduleViewHolder<out ScheduleViewModel> {
    // Passing false lets the parent supply layout params while the list attaches the view itself
    // later.
    return LayoutInflater.from(parent.context)
      .inflate(R.layout.schedule_v2_gap_row, parent, false)
      .let {
        GapViewHolder(it, dateFormatter, backgroundScope, analyticsTrackUseCase, semantics, theme)
      }
      .apply { applyTheme() }
  }
}
