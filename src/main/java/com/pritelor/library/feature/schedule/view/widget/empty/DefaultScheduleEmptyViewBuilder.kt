package com.pritelor.library.feature.schedule.view.widget.empty

import android.view.View
import com.pritelor.analytics2.domain.AnalyticsTrackUseCase
import app.resources2.FilterDrawableIds
import app.schedule.analytics.MyAgendaLoginEvent
import schedule.api.model.PageType
import app.schedule.settings.ScheduleConfig
import app.schedule.semantics.ScheduleSemantics
import com.pritelor.library.feature.schedule.view.style.ScheduleTheme
import com.selbero.azimov.content.ThemeResources
import com.selbero.azimov.view.emptyview.EmptyView

/**
 * Default implementation of the [ScheduleEmptyViewBuilder] that fills the schedule empty view,
 * with a login entry for the agenda page
 */
open class DefaultScheduleEmptyViewBuilder constructor(
  /**
   * The schedule theme
   */
  protected val theme: ScheduleTheme,
  /**
   * Schedule semantics
   */
  protected val semantics: ScheduleSemantics,
  /**
   * The schedule config
   */
  config: ScheduleConfig,
  /**
   * The [AnalyticsTrackUseCase] to track the login request
   */
  protected val analyticsTrackUseCase: AnalyticsTrackUseCase
) : ScheduleEmptyViewBuilder {

  /**
   * For MY_AGENDA this fills the states 0 (empty) and 2 (login) plus the error state -1. Any other
   * type, including null, fills state 0 plus the error state.
   */
  override fun buildEmptyView(type: PageType?, emptyView: EmptyView, onLogin: (() -> Unit)?) {
    if (type == PageType.DefaultPageType.MY_AGENDA) {

      // agenda item
      val itemIcon = ThemeResources.DrawableBuilder.ofResource(FilterDrawableIds.ic_empty_agenda)
        .build()?.apply { setTint(theme.emptyPageImageTintColor) }

      EmptyView.Builder.of(emptyView).apply {
        state(0)
        title(semantics.agendaEmptyTitle)
        message(semantics.agendaEmptySubtitle)
        setIcon(itemIcon)
        build()
      }

      // agenda login
      val loginIcon = ThemeResources.DrawableBuilder.ofResource(FilterDrawableIds.ic_agenda_login)
        .build()
        ?.apply { setTint(theme.emptyPageImageTintColor) }

      EmptyView.Builder.of(emptyView).apply {
        state(2)
        title(semantics.agendaLoginRequiredEmptyTitle)
        message(semantics.agendaLoginRequiredEmptySubtitle)
        setIcon(loginIcon)
        // The login event is tracked on every click, even when onLogin is null.
        button(View.OnClickListener {
          onLogin?.invoke()

          // track the request
          if (type == PageType.DefaultPageType.MY_AGENDA) {
            analyticsTrackUseCase.track(MyAgendaLoginEvent())
          }
        }, semantics.agendaLoginButtonText)
        build()
      }

    } else {
      // display default empty view
      val itemIcon = ThemeResources.DrawableBuilder.ofResource(FilterDrawableIds.ic_clock)
        .build()?.apply { setTint(theme.emptyPageImageTintColor) }

      EmptyView.Builder.of(emptyView).apply {
        state(0)
        title(semantics.scheduleEmptyViewEmptyTitle)
        message(semantics.scheduleEmptyViewEmptySubtitle)
        setIcon(itemIcon)
        build()
      }
    }

    // finally the error state, shared by every page type
    EmptyView.Builder.of(emptyView).apply {
      state(-1)
      title(semantics.scheduleEmptyViewErrorTitle)
      message(semantics.scheduleEmptyViewErrorSubtitle)
      build()
    }
  }
}
