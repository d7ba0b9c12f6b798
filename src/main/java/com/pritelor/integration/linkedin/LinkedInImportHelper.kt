/*
 * Imports a LinkedIn photo or profile into the attendee's profile, signing in to LinkedIn first
 * when there is no valid session. Both import methods pass their work to checkLogin, which runs it
 * at once or only after a successful login; the use case then runs on the io scheduler and its
 * result goes to the AttendeeManager. The helper listens on the event bus: a ShowFragmentEvent
 * records the dialog that the imports later dismiss, and an attendee SyncFlags event logs out.
 */
package com.pritelor.integration.linkedin

import android.app.Activity
import androidx.fragment.app.DialogFragment
import com.pritelor.integration.linkedin.login.LinkedInAuthRequest
import com.pritelor.integration.linkedin.login.LoginResult
import com.pritelor.integration.linkedin.usecase.ImportPhotoUseCase
import com.pritelor.integration.linkedin.usecase.ImportProfileUseCase
import com.squareup.otto.Subscribe
import com.selbero.azimov.callbacks.BooleanCallback
import com.selbero.azimov.callbacks.MapCallback
import com.selbero.azimov.content.EventBus
import com.selbero.azimov.events.ShowFragmentEvent
import com.selbero.azimov.services.AttendeeManager
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.MessageFactory
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

open class LinkedInImportHelper(
        private val component: LinkedInComponent,
        private val importPhotoUseCase: ImportPhotoUseCase = component.getPhotoFetcher(),
        private val importProfileUseCase: ImportProfileUseCase = component.getProfileImporter(),
        private val loginManager: LoginManager = component.getLoginManager()) {

    /**
     * Weak, so the helper never keeps a closed dialog alive; get() returns null once it has been
     * collected or after logout.
     */
    protected var lastLoadingDialog: WeakReference<DialogFragment> = WeakReference(null)
    /**
     * Holds the running import subscriptions so that logout can drop them; a dropped import never
     * calls its finish listener.
     */
    protected val disposables = CompositeDisposable()

    init {
        // Registration is posted to the main thread, so events sent before it runs do not reach
        // this helper.
        AppUtils.runOnMainThread {
            EventBus.register(this)
        }
    }

    open fun logout() {
        // clear() rather than dispose() keeps the container usable, so imports started after a
        // logout are still tracked.
        disposables.clear()
        loginManager.logout()
        lastLoadingDialog.clear()
    }

    @Subscribe
    fun onAttachDialog(wrapper: ShowFragmentEvent) {
        lastLoadingDialog = WeakReference(wrapper.dialogFragment)
    }

    @Subscribe
    fun onAttendeeLogout(logout: AttendeeManager.SyncFlags) {
        logout()
    }

    open fun importPhoto(attendeeApi: AttendeeManager, activity: Activity,
                         onFinishListener: BooleanCallback) {

        // Without observeOn, both onError and updateProfile run on the io thread.
        checkLogin(activity, onFinishListener) { _, finishListener ->
            disposables += importPhotoUseCase.`import`()
                    .subscribeOn(Schedulers.io())
                    .subscribeBy(onError = { finishListener.onResult(false) },
                            onSuccess = { data ->
                                attendeeApi.updateProfile(data, null, finishListener)
                            }
                    )
        }

        // Queued as soon as the work has been started or the login shown, without waiting for the
        // import result.
        AppUtils.runOnMainThread { lastLoadingDialog.get()?.dismiss() }
    }

    open fun importProfile(attendeeApi: AttendeeManager, activity: Activity,
                           onFinishListener: BooleanCallback) {
        checkLogin(activity, onFinishListener) { callingActivity, finishListener ->
            val callback : MapCallback = attendeeApi.createProfileCallback(callingActivity, finishListener)
            disposables += importProfileUseCase.`import`()
                    .subscribeOn(Schedulers.io())
                    .subscribeBy (
                            onError = {
                                callback.onError(null)
                            },
                            onSuccess = { profile ->
                                callback.onSuccess(profile)
                            }
                    )
        }

        AppUtils.runOnMainThread { lastLoadingDialog.get()?.dismiss() }
    }

    // Runs block right away when logged in, otherwise only after a successful LinkedIn login.
    protected fun checkLogin(activity: Activity, onFinishListener: BooleanCallback, block: (Activity, BooleanCallback) -> Unit) {
        if (loginManager.isLoggedIn()) {
            block(activity, onFinishListener)
        } else {
            // Weak, so a long login does not keep the calling activity alive.
            val activityRef = WeakReference(activity)

            LinkedInAuthRequest(component).authenticate(activity) { result ->
                when (result) {
                    is LoginResult.Cancelled -> {
                        // null marks a cancel, unlike the false used for retry, error or a lost
                        // activity.
                        onFinishListener.onResult(null)
                    }
                    is LoginResult.Retry -> {
                        onFinishListener.onResult(false)
                    }
                    is LoginResult.Error -> {
                        // Only a non-blank message is shown; the listener gets false either way.
                        if (result.message != null && !result.message.isBlank()) {
                            MessageFactory.create()
                                    .setMessage(result.message)
                                    .show()
                        }
                        onFinishListener.onResult(false)
                    }
                    is LoginResult.Success -> {
                        val a = activityRef.get()
                        if (a != null) {
                            block(a, onFinishListener)
                        } else {
                            // The activity was collected during login, so the import is skipped
                            // and reported as failed.
                            onFinishListener.onResult(false)
                        }
                    }
                }
            }

        }
    }
}
