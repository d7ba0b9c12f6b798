/*
 * Immutable data for a session card: the id, the time as display text plus an accessibility
 * description, the body text, and optional actions keyed by type.
 */
package com.pritelor.library.feature.today.view

import actions.api.ActionModel
import actions.api.ActionType
import app.info.ObjectIdentifier

data class SessionCarouselCardVM(
  override val id: ObjectIdentifier,
  val time: Pair<String, String>,
  val body: String,
  val actions: Map<ActionType, ActionModel>?
) : CarouselCardVM
