/*
 * Hooks LinkedIn into the LoginAuthenticatorV2 flow: when the source's string form is "linkedin",
 * connecting imports the profile and attaching imports the photo, both through the component's
 * attendeeApi with this handler and the caller's callback; every other source falls through to the
 * parent class.
 */
package com.pritelor.integration.linkedin.login

import android.app.Activity
import com.pritelor.integration.linkedin.LinkedInComponent
import com.selbero.azimov.callbacks.BooleanCallback
import com.selbero.azimov.services.LoginAuthenticatorV2
import com.selbero.azimov.services.SocialNetwork

open class LinkedInSignInHandler(
  private val linkedInComponent: LinkedInComponent
) : LoginAuthenticatorV2() {

  override fun connectFacebook(
    activity: Activity,
    source: SocialNetwork?,
    onFinishListener: BooleanCallback
  ) {
    // A null source stringifies to "null", so it goes to the parent implementation.
    when (source.toString()) {
      "linkedin" -> submitWithActivity(activity, onFinishListener)
      else -> super.connectFacebook(activity, source, onFinishListener)
    }
  }

  override fun onAttach(
      activity: Activity,
      source: SocialNetwork,
      onFinishListener: BooleanCallback
  ) {
    when (source.toString()) {
      "linkedin" -> {
        linkedInComponent.attendeeApi().importPhoto(this@LinkedInSignInHandler, activity, onFinishListener)
      }

      else -> super.onAttach(activity, source, onFinishListener)
    }
  }

  public override fun submitWithActivity(activity: Activity, onFinishListener: BooleanCallback) {
    linkedInComponent.attendeeApi().importProfile(this@LinkedInSignInHandler, activity, onFinishListener)
  }
}
