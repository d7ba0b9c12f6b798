/*
 * Analytics login event carrying the given authentication source as its only property.
 */
package com.selbero.azimov.services

import com.pritelor.analytics2.domain.TrackEvent

class LoginTrackEvent(authSource: String) : TrackEvent {

  override val name = "login.v1"
  override val properties: Map<String, Any?> = mapOf("auth_source" to authSource)

}
