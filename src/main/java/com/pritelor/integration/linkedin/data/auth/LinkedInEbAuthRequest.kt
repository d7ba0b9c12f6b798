/*
 * Records the LinkedIn account's id pair and email in global prefs when constructed, then reads
 * that id pair back both to sign the login request and to add a provider account. getPostValues
 * signs the stored "id:::userId" string with HMAC-SHA256 under a secret from resources. With no
 * sync token for mPid it sends an SSO login; with one it sends a merge request and sets merged.
 * makeAccounts parses the same stored string, so construction must come before both calls. Finish
 * and network-error events are passed on to the callback.
 */
package com.pritelor.integration.linkedin.data.auth

import android.text.TextUtils
import app.user.ProviderAccount
import app.user.UserSession
import com.pritelor.integration.linkedin.data.LinkedInAccount
import com.pritelor.integration.linkedin.data.entities.Person
import com.selbero.azimov.Controller
import com.selbero.azimov.R
import com.selbero.azimov.content.PrefsGlobal
import com.selbero.azimov.services.SyncLoginRequest
import com.selbero.azimov.services.SyncPrefs
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.CryptoUtils
import com.selbero.azimov.util.Logger
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import org.json.JSONException
import org.json.JSONObject

class LinkedInEbAuthRequest(private val person: Person,
                            private val linkedInAccount:LinkedInAccount,
                            onSyncLoginRequest: SyncLoginRequest.OnSyncLoginRequest
): SyncLoginRequest(onSyncLoginRequest) {

    init {
        val pref = PrefsGlobal.getInstance()
        // Stored as "<id>:::<userId>", for example id 42 and userId abc give "42:::abc";
        // getPostValues signs this exact string and makeAccounts splits it back apart.
        pref.putString("Sync_social_network_id", "${linkedInAccount.id}:::${linkedInAccount.userId}")
        pref.putString("Sync_social_network_email", person.emailAddress)
    }

    override fun onFullyFinished(success: Boolean, toastMessage: String?, errorCode: Int) {
        // toastMessage is dropped; only success and errorCode reach the callback.
        callback.onSyncLoginFinished(success, errorCode)
    }

    override fun getPostValues(): Map<String, Any> {
        val postValues = HashMap<String, Any>(4)
        val prefs = PrefsGlobal.getInstance()
        val socialNetworkId = prefs.getString("Sync_social_network_id", "") ?: ""
        val authSsoSecret = Controller.getContext().getString(R.string.auth_sso_secret)

        // Without a secret no token can be derived, so an empty map is returned and no SSO or
        // merge fields are sent.
        if (authSsoSecret.isNullOrEmpty()) {
            Logger.log(TAG, "getPostValues: sso_token_encryption_secret is empty!!")
            return postValues
        }

        // Stays empty when hmac throws, which skips both branches below and returns an empty map.
        var socialNetworkToken = ""
        try {
            socialNetworkToken = CryptoUtils.hmac(authSsoSecret, socialNetworkId, "HmacSHA256")
        } catch (e: NoSuchAlgorithmException) {
            Logger.log(TAG, "getPostValues: Exception: " + e.message)
        } catch (e: InvalidKeyException) {
            Logger.log(TAG, "getPostValues: Exception: " + e.message)
        }
        if (socialNetworkToken.isNotEmpty()) {
            val currentToken = SyncPrefs.getToken(mPid)
            // No stored token means a fresh SSO login; an existing token instead asks for this
            // LinkedIn id to be merged into the current session.
            if (TextUtils.isEmpty(currentToken)) {
                postValues["sso_id"] = socialNetworkId
                postValues["sso_token"] = socialNetworkToken
                postValues["pid"] = mPid
            } else {
                postValues["token"] = currentToken
                try {
                    val mergeIdsJSON = JSONObject()
                    mergeIdsJSON.put(socialNetworkId, socialNetworkToken)
                    // merge_ids is a JSON object keyed by the id string, such as
                    // {"42:::abc":"<hmac>"}.
                    postValues["merge_ids"] = mergeIdsJSON.toString()
                    // Set only after merge_ids was added, so a JSONException leaves merged
                    // unchanged.
                    merged = true
                } catch (e: JSONException) {
                    Logger.logException(TAG, "getPostValues", e)
                }
            }
        }
        return postValues
    }

    override fun makeAccounts(): MutableList<UserSession> {
        val accounts = super.makeAccounts()

        val socialNetworkId = PrefsGlobal.getInstance().getString("Sync_social_network_id", "") ?: ""
        if (AppUtils.hasText(socialNetworkId) && socialNetworkId.contains(":::")) {
            val sData = socialNetworkId.split(":::".toRegex())

            // drop trailing empty parts
            val lastIndex = sData.indexOfLast { it.isNotEmpty() }
            // Kotlin's split keeps trailing empty parts: "42:::abc:::" splits into [42, abc, ""]
            // and trims to two parts, while "42:::" trims to one.
            val nonEmptyData = if(lastIndex >= 0) sData.take(lastIndex + 1) else emptyList()

            val srcData = nonEmptyData.toTypedArray()
            // Only exactly two parts add a ProviderAccount; malformed or extra-delimited values
            // are silently ignored.
            if(srcData.size == 2) {
                val linkedInAccount = ProviderAccount(srcData[0], srcData[1])
                accounts.add(linkedInAccount)
            }
        }

        return accounts
    }

    override fun onNetworkError() {
        callback.onNetworkError()
    }

    companion object {
        private const val TAG = "SyncLoginRequest"
    }
}
