/*
 * Immutable data for a generic card; the id accepts any key object.
 */
package com.pritelor.library.feature.today.view

data class GenericCarouselCardVM(
  override val id: Any,
  val header: String,
  val body: String,
  val action: String,
  val intent: TodayViewIntent,
) : CarouselCardVM
