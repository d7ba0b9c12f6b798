package com.pritelor.integration.linkedin.login

import android.app.Activity
import com.pritelor.integration.linkedin.LinkedInComponent
import com.selbero.azimov.callbacks.BooleanCallback
import com.selbero.azimov.services.LoginAuthenticatorV2
import com.selbero.azimov.services.ShareType

open class LinkedInSignInHandler(
  private val linkedInComponent: LinkedInComponent
) : LoginAuthenticatorV2() {

  override fun signInWithSource(
    activity: Activity,
    source: ShareType?,
    onFinishListener: BooleanCallback
  ) {
    // Matches on the source's string form; a null source becomes "null" and goes to the default
    // handler.
    when (source.toString()) {
      "linkedin" -> signInWithLinkedIn(activity, onFinishListener)
      else -> super.signInWithSource(activity, source, onFinishListener)
    }
  }

  override fun signIn(
      activity: Activity,
      source: ShareType,
      onFinishListener: BooleanCallback
  ) {
    // Only the "linkedin" source is redirected to the LinkedIn flow; every other source keeps the
    // default behaviour.
    when (source.toString()) {
      "linkedin" -> {
        linkedInComponent.signInFlow().startSignIn(this@LinkedInSignInHandler, activity, onFinishListener)
      }

      else -> super.signIn(activity, source, onFinishListener)
    }
  }

  /**
   * The handler passes itself to the flow so the flow can call back into it.
   */
  override fun signInWithLinkedIn(activity: Activity, onFinishListener: BooleanCallback) {
    linkedInComponent.signInFlow().startLinkedInSignIn(this@LinkedInSignInHandler, activity, onFinishListener)
  }
}
