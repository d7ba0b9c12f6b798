/*
 * Builds the list of carousel cards for the "Today" screen from an authentication state. The state
 * sits in a lazily created state flow, which the two event-bus handlers refresh from
 * `authUseCase`. `getCarouselCards` maps each state to a login card, or to session cards plus a
 * schedule card. It registers with the bus while collected and unregisters when collection ends.
 */
package app.schedule.today

import actions.usecase.ActionsUseCase
import app.schedule.domain.TemporalItemSource
import app.schedule.model.ScheduleSessionItem
import com.selbero.azimov.content.EventBus
import com.selbero.azimov.services.AttendeeManager
import com.squareup.otto.Subscribe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import schedule.api.model.AuthenticationState
import schedule.api.model.ScheduleItemWithLabel

open class TodayCarouselUseCase(
  private val semantics: TodayStrings,
  private val authUseCase: TemporalItemSource,
  private val todaySessionUseCase: TodayCarouselSessionsUseCase
) {

  /**
   * Seeded from `authUseCase` on first access; as a state flow, an equal value set again does not
   * emit.
   */
  protected val authState by lazy {
    MutableStateFlow(authUseCase.getItem())
  }

  @Subscribe
  fun onAttendeeLogin(event: AttendeeManager.ProfileVisibleEvent) {
    // Both handlers re-read the state instead of deriving it from the event.
    authState.value = authUseCase.getItem()
  }

  @Subscribe
  fun onAttendeeLogout(event: AttendeeManager.SyncFlags) {
    authState.value = authUseCase.getItem()
  }

  /**
   * List of carousel items associated with the "Today" screen.
   *
   * @param actionsUseCase Use case necessary when the user is logged in and requesting schedule details.
   * @return List of conditional `CarouselCard`s.
   */
  open fun getCarouselCards(actionsUseCase: ActionsUseCase<ScheduleItemWithLabel>): Flow<List<CarouselCard>> =
    authState
      .transformLatest { state ->
        val items = when (state) {
          // All three states short of `AUTHENTICATED` show the same login card.
          AuthenticationState.NOT_AUTHENTICATED, AuthenticationState.REQUESTED, AuthenticationState.AUTHENTICATING -> getLoggedOut()
          AuthenticationState.AUTHENTICATED -> getLoggedIn(actionsUseCase)
        }
        // `transformLatest` cancels the previous state's inner flow, so logged-in session updates
        // stop once the state changes.
        emitAll(items)
      }
      .distinctUntilChanged()
      // Listens for login/logout events only while the flow is being collected
      .onStart {
        withContext(Dispatchers.Main) {
          EventBus.register(this@TodayCarouselUseCase)
        }
      }
      .onCompletion {
        // `NonCancellable` lets unregistering finish even when the collector was cancelled.
        withContext(NonCancellable + Dispatchers.Main) {
          EventBus.unregister(this@TodayCarouselUseCase)
        }
      }

  protected open fun getLoggedOut(): Flow<List<CarouselCard>> =
    flowOf(
      listOf(
        LoginCarouselCard(
          semantics.getLoginCardHeader(),
          semantics.getLoginCardBody(),
          semantics.getLoginCardActionText()
        )
      )
    )

  protected open fun getLoggedIn(actionsUseCase: ActionsUseCase<ScheduleItemWithLabel>): Flow<List<CarouselCard>> =
    combine(
      flow {
        // Emits once; `combine` pairs this card with every later sessions list.
        emit(ScheduleCarouselCard(semantics.getScheduleCardHeader(), semantics.getScheduleCardBody(), semantics.getScheduleCardActionText()))
      },
      todaySessionUseCase.getAllItems(actionsUseCase)
    ) { card, sessions ->
      // Up to four session cards with the highest sort value, followed by the schedule card
      val sessionCards = sessions.filterIsInstance<ScheduleSessionItem>()
        .sortedByDescending { it.sortValue() }
        .take(4)
        .map { session ->
          SessionCarouselCard(session)
        }
      // Sessions come first, e.g. six sessions give four session cards then the schedule card,
      // five in all.
      sessionCards + card
    }
}
