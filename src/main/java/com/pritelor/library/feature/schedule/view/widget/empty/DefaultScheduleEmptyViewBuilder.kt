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
   * For MY_AGENDA this adds entries at positions 0 and 2 plus the footer. Any other type,
   * including null, gets one entry at 0 plus the footer.
   */
  override fun buildEmptyView(type: PageType?, emptyView: EmptyView, onLogin: (() -> Unit)?) {
    if (type == PageType.DefaultPageType.MY_AGENDA) {

      // agenda item
      val itemIcon = ThemeResources.instance.drawable(FilterDrawableIds.ic_empty_agenda)
        .resolve()?.apply { setTint(theme.iconTint()) }

      EmptyView.Builder.of(emptyView).apply {
        position(0)
        title(semantics.myAgendaEmptyTitle())
        message(semantics.myAgendaEmptyMessage())
        icon(itemIcon)
        build()
      }

      // agenda login
      val loginIcon = ThemeResources.instance.drawable(FilterDrawableIds.ic_agenda_login)
        .resolve()
        ?.apply { setTint(theme.iconTint()) }

      EmptyView.Builder.of(emptyView).apply {
        position(2)
        title(semantics.myAgendaLoginTitle())
        message(semantics.myAgendaLoginMessage())
        icon(loginIcon)
        // The login event is tracked on every click, even when onLogin is null.
        button(View.OnClickListener {
          onLogin?.invoke()

          // track the request
          if (type == PageType.DefaultPageType.MY_AGENDA) {
            analyticsTrackUseCase.track(MyAgendaLoginEvent())
          }
        }, semantics.myAgendaLoginButton())
        build()
      }

    } else {
      // display default empty view
      val itemIcon = ThemeResources.instance.drawable(FilterDrawableIds.ic_clock)
        .resolve()?.apply { setTint(theme.iconTint()) }

      EmptyView.Builder.of(emptyView).apply {
        position(0)
        title(semantics.emptyTitle())
        message(semantics.emptyMessage())
        icon(itemIcon)
        build()
      }
    }

    // finally add the item shared by every page type
    EmptyView.Builder.of(emptyView).apply {
      // The footer is added last for every page type, after the page-specific entries.
      position(-1)
      title(semantics.emptyFooterTitle())
      message(semantics.emptyFooterMessage())
      build()
    }
  }
}
