package com.pritelor.library.feature.schedule.view.widget.empty

import schedule.api.model.PageType
import com.selbero.azimov.view.emptyview.EmptyView

/**
 * Builds the [EmptyView] ui for the various schedule pages once the content
 * associated with a [PageType] turns out to be empty.
 */
interface ScheduleEmptyViewBuilder {

  /**
   * Update or build an [EmptyView] based on a [PageType]
   *
   * @param type       The page that returned an empty data set
   * @param emptyView  The [EmptyView] to fill
   * @param onLogin    Invoked when the user clicks the login entry of the empty view
   */
  fun buildEmptyView(type: PageType?, emptyView: EmptyView, onLogin: (() -> Unit)? = null)
}
