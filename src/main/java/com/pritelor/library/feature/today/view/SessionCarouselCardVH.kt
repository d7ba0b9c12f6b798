/*
 * Binds a session card in the today carousel. The action row is wired once in init to the shared
 * view recycler, a primary-action layout and a callback that tags actions as coming from the
 * carousel. Each bind then sets the time, body and actions, and makes the whole card open the
 * session through a deep link.
 */
package com.pritelor.library.feature.today.view

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import app.schedule.action.config.ActionLayoutConfig
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.actions.integration.view.PrimaryActionLayoutManager
import i.f.o.a.h.today.TodayCarouselSessionBinding

class SessionCarouselCardVH(
  parent: ViewGroup,
  private val actionViewRecycler: ActionViewRecycler,
  private val actionLayoutConfig: ActionLayoutConfig,
  private val onClick: (intent: TodayViewIntent) -> Unit,
) : CarouselCardVH<TodayCarouselSessionBinding, GenericCarouselCardVM>(
  TodayCarouselSessionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
) {

  init {
    binding.actionRow.run {
      recycler = actionViewRecycler
      actionOnClick = {
        onClick(TodayViewIntent.Action(it, TodayViewIntent.ActionSource.Carousel))
      }
      // Primary actions come from the layout config; the second set is passed empty.
      layoutManager = PrimaryActionLayoutManager(actionLayoutConfig.primaryActions, emptySet())
    }
  }

  override fun TodayCarouselSessionBinding.onBind(item: CarouselCardVM) {
    if (item !is SessionCarouselCardVM) return
    // The first element of the pair is the visible text; the second is the description read by
    // accessibility services.
    time.text = item.time.first
    time.contentDescription = item.time.second
    body.text = item.body
    // A null action map is passed to the row as an empty map.
    actionRow.setActions(item.actions ?: mapOf())
    // A tap sends a deep link with path /event and the session id as the serial parameter, for
    // example /event?serial=42 for id 42.
    root.setOnClickListener {
      onClick(
        TodayViewIntent.DeepLink(
          Uri.Builder().path("/event").appendQueryParameter("serial", item.id.id).build()
        )
      )
    }
  }
}
