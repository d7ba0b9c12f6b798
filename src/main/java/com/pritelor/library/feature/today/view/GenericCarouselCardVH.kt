/*
 * Binds a generic carousel card. The holder inflates its layout and tints the action button with
 * the theme's action color once, at creation. On each bind it fills in the header, body and action
 * text and sends clicks to the caller's callback.
 */
package com.pritelor.library.feature.today.view

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import app.resources2.FilterColorIds
import com.selbero.azimov.content.ThemeResources
import i.f.o.a.h.today.TodayCarouselGenericBinding

class GenericCarouselCardVH(
  parent: ViewGroup,
  private val onClick: (intent: TodayViewIntent) -> Unit,
) : CarouselCardVH<TodayCarouselGenericBinding, GenericCarouselCardVM>(
  TodayCarouselGenericBinding.inflate(LayoutInflater.from(parent.context), parent, false)
) {

  init {
    binding.root.run {
      // The color is resolved once per holder, so ripple, stroke, icon and text all share one
      // value instead of being looked up on every bind.
      val actionColor = ThemeResources.getColor(context, FilterColorIds.action_color)
      binding.action.run {
        rippleColor = ColorStateList.valueOf(actionColor)
        strokeColor = ColorStateList.valueOf(actionColor)
        iconTint = ColorStateList.valueOf(actionColor)
        setTextColor(actionColor)
      }
    }
  }

  override fun TodayCarouselGenericBinding.onBind(item: CarouselCardVM) {
    // Items that are not GenericCarouselCardVM are ignored, which leaves the previous text and
    // listeners in place.
    when (item) {
      is GenericCarouselCardVM -> {
        header.text = item.header
        body.text = item.body
        action.text = item.action
        // The button and the whole card send the same intent, so either tap acts the same way.
        action.setOnClickListener {
          onClick(item.intent)
        }
        root.setOnClickListener {
          onClick(item.intent)
        }
      }
    }
  }

}
