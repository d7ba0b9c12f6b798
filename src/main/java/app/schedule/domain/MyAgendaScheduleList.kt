package app.schedule.domain

import app.schedule.model.PageModel
import app.schedule.settings.ScheduleConfig
import schedule.api.ScheduleGroupingTransformer
import schedule.api.ScheduleItemFilter
import schedule.api.ScheduleListFilter
import schedule.api.model.PageType
import schedule.api.model.ScheduleDetails
import schedule.api.model.ScheduleEntry
import schedule.api.model.ScheduleKey

/**
 * A MyAgendaScheduleList works the same as a [SchedulePageUseCase] for the My Agenda page, and
 * adds the auth state to the page details when the config asks for it.
 */
open class MyAgendaScheduleList  (
  title: String,
  filter: ScheduleListFilter,
  augmenter: ScheduleItemFilter,
  grouper: ScheduleGroupingTransformer,
  private val authUseCase: TemporalItemSource,
  private val config: ScheduleConfig
) : SchedulePageUseCase(title, filter, augmenter, grouper, PageType.DefaultPageType.MY_AGENDA) {

  /**
   * Builds the page from the grouped map with this page's title, type and filter id.
   */
  override fun map(scheduleMap: Map<ScheduleKey, List<ScheduleEntry>>): ScheduleDetails {
    // Auth state is read on every map call, and stays null unless isAgendaForceLogin is set, so
    // PageModel only carries it when the config asks.
    val authState = authUseCase.getItem().takeIf { config.isAgendaForceLogin() }
    return PageModel(title, scheduleMap, pageType, filterId, authState)
  }
}
