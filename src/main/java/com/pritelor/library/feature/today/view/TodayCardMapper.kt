/*
 * Turns domain carousel cards into view models for the today carousel. mapCards dispatches on each
 * card's type to a protected open mapper, so subclasses can change how one kind is shown or which
 * date formatter is used. Login and schedule cards become generic cards with fixed singleton ids,
 * while session cards carry their own session id.
 */
package com.pritelor.library.feature.today.view

import android.net.Uri
import app.schedule.today.LoginCarouselCard
import app.schedule.today.ScheduleCarouselCard
import app.schedule.today.SessionCarouselCard
import app.schedule.today.CarouselCard
import app.schedule.model.ScheduleSessionItem
import com.pritelor.library.feature.schedule.view.emptyday.ScheduleDateFormatter
import schedule.api.model.AuthenticationState

open class TodayCardMapper(
  private val dateFormatter: ScheduleDateFormatter,
) {

  /**
   * Session mapping reads the formatter through this hook rather than the field, so an override
   * takes effect.
   */
  protected open fun getDateFormatter() = dateFormatter

  protected open fun mapGenericCard(card: LoginCarouselCard): CarouselCardVM {
    return GenericCarouselCardVM(
      id = GenericCardKey,
      header = card.header,
      body = card.body,
      action = card.action,
      intent = TodayViewIntent.AuthChange(AuthenticationState.REQUESTED)
    )
  }

  protected open fun mapScheduleCard(card: ScheduleCarouselCard): CarouselCardVM {
    return GenericCarouselCardVM(
      id = ScheduleCardKey,
      header = card.header,
      body = card.body,
      action = card.action,
      intent = TodayViewIntent.DeepLink(Uri.parse("/schedule"))
    )
  }

  protected open fun mapSession(session: ScheduleSessionItem): SessionCarouselCardVM {
    return SessionCarouselCardVM(
      session.id,
      getDateFormatter().formatSessionTime(session.timeStart, session.timeStop, false),
      session.title,
      session.getActions()
    )
  }

  /**
   * Input order is kept, and card kinds not matched here are dropped, so the output can be shorter
   * than the input.
   */
  open fun mapCards(cards: List<CarouselCard>): List<CarouselCardVM> = cards
    .mapNotNull { card ->
      when (card) {
        is LoginCarouselCard -> mapGenericCard(card)
        is ScheduleCarouselCard -> mapScheduleCard(card)
        is SessionCarouselCard -> mapSession(card.session)
        else -> null
      }
    }

}
