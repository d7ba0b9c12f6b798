package com.selbero.azimov.services

import app.user.DefaultUserProfile
import app.user.UserProfile
import com.selbero.azimov.util.Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * Turns the profile the API answers with into a user profile.
 */
object ProfileMapper {

    /**
     * @return the profile read from the answer, or null when it holds no readable profile
     */
    @JvmStatic
    fun fromJson(json: JSONObject): UserProfile? =
        try {
            DefaultUserProfile(json)
        } catch (e: JSONException) {
            Logger.error("ProfileMapper", "Unreadable profile: ${e.message}")
            null
        }
}
