package com.pritelor.integration.linkedin

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import app.config.AppConfig
import app.core.ext.ProductComponents
import app.info.AppInfoProvider
import app.core.model.Product
import com.pritelor.integration.linkedin.login.LinkedInAuthRequest
import com.pritelor.integration.linkedin.login.LoginResult
import com.pritelor.integration.linkedin.data.auth.LinkedInEbAuthRequest
import com.pritelor.multievent.data.EventDTO
import com.selbero.azimov.StringResourceIds
import com.selbero.azimov.callbacks.BooleanCallback
import com.selbero.azimov.services.AttendeeManager
import com.selbero.azimov.services.SocialNetwork
import com.selbero.azimov.services.SyncLoginRequest
import com.selbero.azimov.services.ThreadManager
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.MessageFactory
import java.lang.ref.WeakReference

/**
 * Uses LinkedIn to manage attendees
 *
 * @constructor Construct a new LinkedIn attendee api with the context
 * @property component the LinkedIn component
 */
open class LinkedInAttendeeApi(
  private val context: Context,
  private val component: LinkedInComponent
) : AttendeeManager() {

  /**
   * Held weakly so a pending login callback does not keep the activity alive; the retry dialog is
   * skipped once it has been collected.
   */
  protected var weakActivity: WeakReference<FragmentActivity> = WeakReference(null)

  // region methods

  override fun hasDownloaded(): Boolean {
    // Both the stored LinkedIn account and the base session must be present to count as logged in.
    return component.getAccountRepository().isLoggedIn() && super.hasDownloaded()
  }

  override fun resetAndReload() {
    super.resetAndReload()
    // The base session is ended before the stored LinkedIn account is cleared.
    component.getAccountRepository().logout()
  }

  public override fun submitWithActivity(activity: Activity, onFinishListener: BooleanCallback) {
    component.attendeeApi().importProfile(this, activity, onFinishListener)
  }

  /**
   * Starts the login request
   *
   * @param activity the fragment activity to login on top of
   * @param onFinishListener the listener with whether the call was successful or not
   */
  override fun startLogin(activity: FragmentActivity?, onFinishListener: BooleanCallback?) {
    weakActivity = WeakReference(activity)

    val request = LinkedInAuthRequest(component)

    // A cancelled login reports null rather than false, so listeners can tell cancellation apart
    // from failure.
    request.authenticate(activity) {
      when (it) {
        is LoginResult.Retry -> retryAuthentication(onFinishListener)
        is LoginResult.Cancelled -> onFinishListener?.onResult(null)
        is LoginResult.Success -> authorizeInEventbaseAPI(it, onFinishListener)
        is LoginResult.Error -> handleError(it, onFinishListener)
      }
    }
  }

  /**
   * Import the profile from a social network, LinkedIn goes through the login handler
   *
   * @param activity the activity to process
   * @param source the social network
   * @param onFinishListener the listener with a callback indicating success or not
   */
  override fun connectFacebook(
    activity: Activity,
    source: SocialNetwork?,
    onFinishListener: BooleanCallback
  ) {
    // Matching is done on the string form of the network; a null source falls to the base
    // implementation.
    when (source?.toString()) {
      "linkedin" -> component.attendeeApi().importProfile(
          this,
          activity,
          onFinishListener)
      else -> super.connectFacebook(activity, source, onFinishListener)
    }
  }

  /**
   * Offer to retry the login after a network error
   *
   * @param onFinishListener the callback listening to the finish
   */
  protected open fun retryAuthentication(onFinishListener: BooleanCallback?) {
    // When the activity is gone, no dialog can be shown and the listener still receives null so
    // the caller is never left waiting.
    if (weakActivity.get()?.let {
          AlertDialog.Builder(it)
              .setMessage(StringResourceIds.login_network_error)
              .setPositiveButton(
                  StringResourceIds.login_try_again,
                  RetryClickListener(
                      it,
                      this@LinkedInAttendeeApi,
                      onFinishListener
                  )
              )
              .setNegativeButton(android.R.string.cancel) { _, _ -> onFinishListener?.onResult(null) }
              .setCancelable(false)
              .show()
        } == null) {
      onFinishListener?.onResult(null)
    }
  }

  /**
   * Import a photo from a social network, LinkedIn goes through the login handler
   *
   * @param activity the activity to process
   * @param source the social network
   * @param onFinishListener the listener with success or failure message
   */
  override fun onAttach(
    activity: Activity,
    source: SocialNetwork,
    onFinishListener: BooleanCallback
  ) {
    // Unlike profile import, photo import for LinkedIn goes through connectSocial.
    when (source.toString()) {
      "linkedin" -> component.attendeeApi().importPhoto(
          this,
          activity,
          onFinishListener)
      else -> super.onAttach(activity, source, onFinishListener)
    }
  }

  /**
   * Registers the LinkedIn login with the backend
   *
   * On failure the stored account is cleared and a message is shown, then
   * the callback gets the result
   *
   * @param result the LinkedIn login result
   */
  protected open fun authorizeInEventbaseAPI(result: LoginResult.Success, onFinishListener: BooleanCallback?) {
    // The backend sync runs on the disk thread, and every callback hops back to the main thread
    // before touching the listener or UI.
    ThreadManager.getDisk().execute(
        LinkedInEbAuthRequest(
            result.person,
            result.account,
            object : SyncLoginRequest.OnSyncLoginRequest {
              override fun onNetworkError() {
                AppUtils.runOnMainThread(Runnable {
                  onFinishListener?.onResult(false)
                })
              }

              override fun onSyncLoginFinished(success: Boolean, errorCode: Int) {
                AppUtils.runOnMainThread(Runnable {
                  if (!success) {
                    // A rejected sync clears the saved account, so isLoggedIn reports false
                    // afterwards.
                    component.accountStore().saveAccount(null)

                    // pick message, 3001 means the account is already linked
                    val message = when (errorCode) {
                      // Error code 3001 gets its own message; every other failure code shows the
                      // network error.
                      3001 ->
                        context.getString(StringResourceIds.share_my_sched_account_already_linked)
                      else -> context.getString(StringResourceIds.login_network_error)
                    }

                    MessageFactory.create().setMessage(message).show()
                  }

                  // Reached on success and failure alike, after any message has been shown.
                  onFinishListener?.onResult(success)
                })
              }
            }))
  }

  /**
   * This is an error callback
   *
   * When the multi-event picker is enabled and the current event requires
   * login, it shows the error message and reports failure, otherwise it
   * offers a retry
   *
   * @param result the results of finding the error
   * @param onFinishListener the results of the callback
   */
  protected open fun handleError(result: LoginResult.Error, onFinishListener: BooleanCallback?) {
    // The current event may be null, which sends the error into the retry path below.
    var currentEvent: EventDTO? =
      ProductComponents.getAppComponent(Product.getInstance(), AppInfoProvider::class)
        .getAppInfo().event

    // Retry is offered unless the multi-event picker is enabled and the current event requires
    // login; only in that case is the error final.
    if (AppConfig.isMultiDbPickerEnabled() == false ||
        currentEvent == null ||
        currentEvent.isLoginRequired == false) {
      this.retryAuthentication(onFinishListener)
      return
    }

    // A null or blank message is not shown, but failure is still reported.
    if (result.message?.isBlank() == false) {
      MessageFactory.create().setMessage(result.message).show()
    }

    onFinishListener?.onResult(false)
  }

  /**
   * A click listener for a retry
   *
   * @param activity the activity for the retry
   * @param api the api to call when retrying
   * @param listener the listener for the retry
   */
  private class RetryClickListener(
    private val activity: FragmentActivity,
    private val api: LinkedInAttendeeApi,
    private val listener: BooleanCallback?
  ) : DialogInterface.OnClickListener {

    // region methods

    override fun onClick(dialog: DialogInterface, which: Int) {
      // A retry restarts the whole flow and replaces the held weak activity with this one.
      api.startLogin(activity, listener)
    }

    // endregion
  }

  // endregion
}
