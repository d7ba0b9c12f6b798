package com.selbero.azimov.services

import android.app.Activity
import android.content.Intent
import android.util.Pair
import app.config.LocalizedStrings
import app.core.config.ShareDefaults
import com.facebook.AccessToken
import com.facebook.AccessTokenTracker
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.Profile
import com.facebook.ProfileTracker
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.FacebookSdk
import com.facebook.FacebookSdkNotInitializedException
import com.selbero.azimov.Controller
import com.selbero.azimov.FacebookDialogActivity
import com.selbero.azimov.R
import com.selbero.azimov.callbacks.BooleanCallback
import com.selbero.azimov.callbacks.KeyValueStore
import com.selbero.azimov.callbacks.MapCallback
import com.selbero.azimov.callbacks.ValueCallback2
import com.selbero.azimov.content.AppPreferences
import com.selbero.azimov.content.DataObject
import com.selbero.azimov.content.ShareContent
import com.selbero.azimov.exceptions.ShareException
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.FacebookSetup
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.StorageUtils

/**
 * Class to provide Facebook integration
 */
class FacebookHelper {

    /**
     * Computed once per instance. Profile mapping and picture import both use these sizes.
     */
    private val thumbSize: Int = getDimension(R.dimen.detail_thumb_bg)

    private val detailSize: Int = getDimension(R.dimen.detail_wide_picture_bg_width)

    private var callbackManager: CallbackManager? = null
    private var accessTokenTracker: AccessTokenTracker? = null
    private var profileTracker: ProfileTracker? = null

    init {
        if(FacebookSdk.isInitialized()) {
            FacebookSdk.setApplicationId(FacebookSetup.getInitArgument())
            FacebookSdk.fullyInitialize()

            this.callbackManager = CallbackManager.Factory.create()
            this.accessTokenTracker = object : AccessTokenTracker() {
                override fun onCurrentAccessTokenChanged(oldAccessToken: AccessToken?, currentAccessToken: AccessToken) {
                    // The new token becomes current and its permission flags are recorded.
                    AccessToken.setCurrentAccessToken(currentAccessToken)

                    updatePermissions(currentAccessToken)
                }
            }
            this.profileTracker = object : ProfileTracker() {
                override fun onCurrentProfileChanged(oldProfile: Profile?, currentProfile: Profile?) {
                    val prefs = AppPreferences.getInstance()
                    val socialNetworkId = prefs.getString("Sync_social_network_id", null)

                    // The server profile is updated only when the user is logged in and the
                    // profile really changed. The stored id must also be empty or equal to "fb:::"
                    // plus the profile id. A null stored id fails this check.
                    if(AttendeeManager.getInstance().hasDownloaded()
                            && currentProfile != null
                            && currentProfile != oldProfile
                            && (socialNetworkId?.isEmpty() == true
                            || socialNetworkId == "fb:::" + currentProfile.id)){

                        val map = getMappingFromProfile(currentProfile)

                        AttendeeManager.getInstance().updateProfile(map, null, ProfileUpdatedCallback)
                    }

                }
            }
            this.accessTokenTracker?.startTracking()
            this.profileTracker?.startTracking()
        }
        else{
            // All three stay null in this branch. Later uses go through null-safe calls, and
            // getCallbackManager may return null.
            this.callbackManager = null
            this.accessTokenTracker = null
            this.profileTracker = null
        }
    }

    /**
     * Gets access to the map from an facebook profile object
     * @param profile Facebook profile
     * @return Map representing Facebook profile
     */
    private fun getMappingFromProfile(profile: Profile) : Map<String, String> {
        val map = HashMap<String, String>().apply {

            // Each map key matches a profile field sent by AttendeeManager.updateProfile.
            this["first_name"] = profile.firstName
            this["last_name"] = profile.lastName
            this["picture_url"] = profile.getProfilePictureUri(thumbSize, thumbSize).toString()
            this["picture_big_url"] = profile.getProfilePictureUri(detailSize, detailSize).toString()
            this["link"] = profile.linkUri.toString()
        }
        return map
    }

    /**
     * If the current access token is valid
     *
     * @return valid
     */
    fun isSessionValid(): Boolean {
        val accessToken = AccessToken.getCurrentAccessToken()
        return accessToken != null && !accessToken.isExpired
    }

    /**
     * Log out of facebook
     */
    fun logout() {
        accessTokenTracker?.stopTracking()
        profileTracker?.stopTracking()

        try {
            LoginManager.getInstance().logOut()
        } catch (e: FacebookSdkNotInitializedException) {
            Logger.warn("FacebookApi", e.message)
        }
    }

    /**
     * Share this app
     */
    @Throws(ShareException::class)
    fun shareApp() {

        // With no configured share URL, the link falls back to this package's Play Store listing.
        var linkUrl: String = ShareDefaults.getSharedUrl()

        if (linkUrl.isEmpty()) {
            val context = Controller.getAppContext()
            linkUrl = "https://play.google.com/store/apps/details?id=" + context.packageName
        }
        val description = StorageUtils.resolveText(ShareDefaults.getDescription())
        val title = StorageUtils.resolveText(ShareDefaults.getTitle())
        val imgUrl = DataObject.getShareImageUrl(Controller.getAppContext())


        share(
                title,
                linkUrl,
                description,
                imgUrl)
    }

    /**
     * Facebook callback manager
     */
    fun getCallbackManager(): CallbackManager? {
        return callbackManager
    }

    /**
     * Log in to Facebook
     *
     * @param activity The activity used to start the Facebook dialog, or null
     * @param callback the boolean callback on completion
     */
    fun login(activity: Activity?, callback: BooleanCallback?) {

        // Setup the callback
        LoginManager.getInstance().registerCallback(this.callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {

                val accessToken = loginResult.accessToken
                // This mirrors the token tracker. The token is made current and its permissions
                // are stored before the caller is notified.
                AccessToken.setCurrentAccessToken(accessToken)
                updatePermissions(accessToken)
                callback?.onResult(true)
            }

            /**
             * Cancelled
             */
            override fun onCancel() {
                // Execute a callback with a null value
                callback?.onResult(null)
            }

            override fun onError(error: FacebookException) {
                Logger.error("FacebookApi", error.toString())
                // Errors report false, while a cancel reports null, so callers can tell them
                // apart.
                callback?.onResult(false)
            }
        })

        if (activity != null) {
            // Create an intent
            val intent = Intent(Controller.getAppContext(), FacebookDialogActivity::class.java)
            intent.action = "login"

            // Start the activity
            activity.startActivity(intent)

        } else {

            // Create an intent
            val intent = Intent(Controller.getAppContext(), FacebookDialogActivity::class.java)
            intent.action = "login"
            // The application context is not an activity, so the new-task flag is required.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            Controller.getAppContext().startActivity(intent)
        }
    }

    /**
     * Both loops write the single flag "fb:::public_profile". The first set writes true and the
     * second writes false, so if "public_profile" appears in both, false wins.
     */
    private fun updatePermissions(accessToken: AccessToken) {
        val set = accessToken.permissions
        val prefs: KeyValueStore = SyncPrefs.getCurrentPrefs()
        set.forEach {
            if ("public_profile" == it) {
                prefs.put("fb:::public_profile", true)
            }
        }

        accessToken.declinedPermissions.forEach {
            if ("public_profile" == it) {
                prefs.put("fb:::public_profile", false)
            }
        }
    }

    /**
     * Get profile details
     * @param onSocialNetworkProfileListener listener to get the map
     */
    @Throws(ShareException::class)
    fun getProfile(onSocialNetworkProfileListener: MapCallback) {


        // Check that the session is valid
        checkLoginRequired()

        // The default is false, so a permission that was never recorded leads to the permission
        // error.
        val hasPermission = SyncPrefs.getCurrentPrefs().get("fb:::public_profile", false)

        if (hasPermission) {
            withCurrentProfile { profile ->
                // Create a map from the profile
                if (profile != null) {
                    onSocialNetworkProfileListener.onSuccess(getMappingFromProfile(profile))
                } else {
                    // The permission is granted but no profile could be fetched, so the error has no message.
                    onSocialNetworkProfileListener.onError(null)
                }
            }

        } else {
            onSocialNetworkProfileListener.onError(LocalizedStrings.getProfilePermissionError())
        }


    }

    /**
     * Imports the picture URL and notifies the callback whether it is a success
     *
     * @param onFinishResultListener: on finished result callback
     */

    @Throws(ShareException::class)
    fun importPictureUrl(onFinishResultListener: ValueCallback2<Pair<String, String>>) {

        // Check that the session is valid
        checkLoginRequired()

        // Get the current profile; with none, the listener gets false and a null pair.
        withCurrentProfile { profile ->
            // Build the picture URLs from the profile
            profile?.also {
                val thumb = it.getProfilePictureUri(thumbSize, thumbSize).toString()
                val detail = it.getProfilePictureUri(detailSize, detailSize).toString()

                onFinishResultListener.onResult(true, Pair(thumb, detail))

            } ?: onFinishResultListener.onResult(false, null)
        }

    }

    /**
     * Hands on the current profile, refreshed from Facebook; when none is cached yet (right after
     * the login) it is handed on once the fetch has given one.
     */
    private fun withCurrentProfile(onProfile: (Profile?) -> Unit) {
        val cached = Profile.getCurrentProfile()
        if (cached == null) {
            object : ProfileTracker() {
                override fun onCurrentProfileChanged(oldProfile: Profile?, currentProfile: Profile?) {
                    stopTracking()
                    onProfile(currentProfile)
                }
            }.startTracking()
        }
        Profile.fetchProfileForCurrentAccessToken()
        if (cached != null) onProfile(cached)
    }

    /**
     * Get the dimension for a given resource ID.
     *
     * @param dimenRes A resource ID
     * @return Dimension in pixels
     */
    private fun getDimension(dimenRes: Int): Int {
        val context = Controller.getAppContext()
        // The resource dimension is truncated to an int before dipToPx converts it.
        return AppUtils.dipToPx(context.resources.getDimension(dimenRes).toInt())
    }

    /**
     * Shares a post on a user's feed.
     *
     * @param title       Title of the post.
     * @param titleLink   Title link of the post.
     * @param description Description of the post.
     * @param pictureUrl  Picture URL for the post.
     */
    @Throws(ShareException::class)
    fun share(
            title: String?,
            titleLink: String?,
            description: String?,
            pictureUrl: String?
    ) {

        // The session is validated before anything else. Share, getProfile and importPictureUrl
        // throw ShareException and do not start a login.
        checkLoginRequired()



        // Null arguments become empty strings, and formatFacebookParamLink keeps those empty.
        val link = formatFacebookParamLink(titleLink ?: "")
        val picture = formatFacebookParamLink(pictureUrl ?: "")

        // Create an intent
        val intent = Intent(Controller.getAppContext(), FacebookDialogActivity::class.java)
        // Started from the application context, so the new-task flag is required.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.action = "share"

        // Put the extra
        intent.putExtra("name", title)
        intent.putExtra("description", description)
        intent.putExtra("link", link)
        intent.putExtra("picture", picture)


        // Start the activity
        Controller.getAppContext().startActivity(intent)

    }


    /**
     * Share this DataObject via Facebook feed
     *
     * @param dataObject the object to be shared
     */
    @Throws(ShareException::class)
    fun share(dataObject: DataObject) {

        val context = Controller.getAppContext()
        val shareContent = ShareContent(context, dataObject)

        val title = shareContent.title
        val link = shareContent.titleLink
        val description = shareContent.description
        val imgUrl = dataObject.getImageUrl()

        // An empty title link falls back to the configured share URL, which may itself be empty.
        share(title, link.ifEmpty { ShareDefaults.getSharedUrl() }, description, imgUrl)
    }

    private fun formatFacebookParamLink(param: String): String {
        var value = param

        // If the link is just "http://", set it to an empty string.
        if (value.isNotEmpty() && value.equals("http://")) {
            value = ""
        }

        // If the link is not empty and does not start with "http://" or "https://", prepend "https://"
        if (value.isNotEmpty() && !value.startsWith("http://") && !value.startsWith("https://")) {
            value = "https://$value"
        }

        return value
    }

    /**
     * Facebook activity result
     *
     * @param requestCode Request code
     * @param resultCode  Result code
     * @param data the intent
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        // This does nothing when the callback manager was never created.
        callbackManager?.also {
            it.onActivityResult(requestCode, resultCode, data)
        }

    }

    @Throws(ShareException::class)
    private fun checkLoginRequired() {
        if (!isSessionValid()) {
            throw ShareException("Facebook login required")
        }

    }


    companion object {


        private lateinit var facebookApiInstance: FacebookHelper


        @JvmStatic
        fun getInstance():FacebookHelper {
            // The first call constructs the instance and runs its init block. Later calls return
            // that same object.
            if(!::facebookApiInstance.isInitialized) {
                facebookApiInstance = FacebookHelper()
            }
            return facebookApiInstance
        }
    }
}
