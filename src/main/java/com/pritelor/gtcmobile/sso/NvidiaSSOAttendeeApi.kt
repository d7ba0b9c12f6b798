/*
 * Single sign-on login through a web page followed by a proxy login. startLogin stores the
 * callback and the activity, then opens LoginWebDialog at the configured auth path. When the page
 * yields a username and password, authorizeWithProxy shows a loading dialog and logs in. On
 * success it saves the external id and token, verifies the account and reports to the callback; on
 * failure it shows a generic alert and reports false. Construction initialises the LinkedIn
 * component and registers the instance on the event bus.
 */
package com.pritelor.gtcmobile.sso

import android.app.Activity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.pritelor.config.SEMANTICS
import app.core.ext.getAppComponent
import app.core.model.Product
import com.pritelor.gtcmobile.SsoConfig
import com.pritelor.gtcmobile.R
import com.pritelor.integration.linkedin.LinkedInComponent
import com.pritelor.proxy.auth.ProxyAttendeeApi
import com.squareup.otto.Subscribe
import com.selbero.azimov.Controller
import com.selbero.azimov.ads.DialogController
import com.selbero.azimov.content.EventBus
import com.selbero.azimov.callbacks.BooleanCallback
import com.selbero.azimov.otto.DialogPostWrapper
import com.selbero.azimov.services.SocialNetwork
import com.selbero.azimov.services.SyncPrefs
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.MessageFactory
import java.lang.ref.WeakReference

class NvidiaSSOAttendeeApi(
    private val nvidiaConfig: SsoConfig,
    product: Product
) : ProxyAttendeeApi() {
    /**
     * Taken from the constructor's product, whereas the LinkedIn calls further down fetch the
     * component again through Product.getInstance().
     */
    private val component: LinkedInComponent = product.getModule(LinkedInComponent::class.java)

    /**
     * Weak references, so this api does not keep the activity or dialog alive. get() yields null
     * before startLogin or after collection, and the dialog helpers then do nothing.
     */
    private var activityRef = WeakReference<FragmentActivity>(null)

    private var progressDialogRef = WeakReference<DialogFragment>(null)

    init {
        component.init()

        // Registration is posted to the UI thread, so no bus events arrive before that post runs.
        AppUtils.runOnUiThread {
            EventBus.register(this)
        }
    }

    private fun dismissLoadingDialog() {
        AppUtils.runOnUiThread {
            // If the activity is gone, the method returns early and the stored dialog reference is
            // left untouched.
            val activity = activityRef.get() ?: return@runOnUiThread

            progressDialogRef.get()?.let { dialog ->
                if (dialog.isAdded && !activity.isFinishing) {
                    dialog.dismiss()
                }
            }
            progressDialogRef.clear()
        }
    }

    private fun showLoadingDialog() {
        AppUtils.runOnUiThread {
            val activity = activityRef.get() ?: return@runOnUiThread

            DialogController.getLoadingDialog(
                activity.getString(R.string.loading),
                0
            ).let { dialog ->
                dialog.isCancelable = false
                dialog.show(activity.supportFragmentManager, null)
                // Only the most recent dialog is tracked; dismissLoadingDialog acts on this one.
                progressDialogRef = WeakReference(dialog)
            }
        }
    }

    @Subscribe
    fun onAttachDialog(wrapper: DialogPostWrapper) {
        WeakReference(wrapper.fragment)
    }

    override fun connectFacebook(activity: Activity, source: SocialNetwork?, onFinishListener: BooleanCallback) {
        when (source.toString()) {
            "linkedin" -> {
                submitWithActivity(activity, onFinishListener)
            }
            else -> {
                super.connectFacebook(activity, source, onFinishListener)
            }
        }
    }

    public override fun submitWithActivity(activity: Activity, onFinishListener: BooleanCallback) {
        Product.getInstance()
            .getAppComponent<LinkedInComponent>(LinkedInComponent::class)
            .attendeeApi()
            .importProfile(this, activity, onFinishListener)
    }

    private fun authorizeWithProxy(username: String, password: String) {
        showLoadingDialog()
        performLogin(Controller.getAppContext(), username, password) { success, externalUserId, externalToken ->
            if (success) {
                val prefs = SyncPrefs.getCurrentPrefs()
                // Each value is written only when non-null, so a missing value leaves any earlier
                // stored one in place.
                if (null != externalUserId) {
                    prefs.putString("external_user_id", externalUserId)
                }
                if (null != externalToken) {
                    prefs.putString("external_token", externalToken)
                }

                // The reported value is success, which is true on this path. It is sent only after
                // verification finishes and the loading dialog is closed.
                verifyAccount { isVerified ->
                    dismissLoadingDialog()
                    loginCallback.onResult(success)
                }
            } else {
                // The failure path closes the loading dialog before showing the alert and
                // reporting false.
                dismissLoadingDialog()

                val error = SEMANTICS.loginErrorGenericMessage()
                showAlert(error)
                loginCallback.onResult(false)
            }
        }
    }

    private fun showAlert(message: String) {
        AppUtils.runOnUiThread {
            MessageFactory.create()
                .setMessage(message)
                .show()
        }
    }

    override fun getSsoPrefix(): String {
        return "gtcmobile"
    }

    override fun startLogin(activity: FragmentActivity, onFinishListener: BooleanCallback?) {
        this.loginCallback = onFinishListener
        // The activity is stored before the dialog opens so that authorizeWithProxy can later show
        // its loading dialog on it.
        this.activityRef = WeakReference(activity)

        val listener = NvidiaSSOWebLoginListener(
            onFinishListener = loginCallback,
            config = nvidiaConfig,
            onAuthRetrieved = { username, password -> authorizeWithProxy(username, password) },
            onErrorOccurred = { onFinishListener?.onResult(false) }
        )

        val loginDialog = LoginWebDialog(activity, nvidiaConfig.getFullAuthPath(), listener)
        loginDialog.show()
    }

    override fun onAttach(activity: Activity, source: SocialNetwork, onFinishListener: BooleanCallback) {
        // Uses the same "linkedin" string match as connectFacebook, but this path imports the
        // photo rather than the profile.
        when (source.toString()) {
            "linkedin" -> {
                Product.getInstance()
                    .getAppComponent<LinkedInComponent>(LinkedInComponent::class)
                    .attendeeApi()
                    .importPhoto(this, activity, onFinishListener)
            }
            else -> {
                super.onAttach(activity, source, onFinishListener)
            }
        }
    }
}
