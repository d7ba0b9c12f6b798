package app.user

import org.json.JSONException
import org.json.JSONObject

/**
 * Default user profile implementation
 */
internal open class DefaultUserProfile : UserProfile {

    /**
     * Get the image url for the picture
     */
    final override var pictureUrl: String? = null

    /**
     * Get the big image url for the picture
     */
    final override var bigPictureUrl: String? = null

    /**
     * Get the first name for the user
     */
    final override var firstName: String? = null

    /**
     * Get the last name for the user
     */
    final override var lastName: String? = null

    /**
     * Get the profile name
     */
    final override var profileName: String? = null

    /**
     * Get the email associated with the user
     */
    final override var email: String? = null

    /**
     * Get the extra property fields
     */
    final override var extraProperties: Map<String, String>? = null

    /**
     * Get the display type of the profile information
     */
    final override var displayType: String? = null

    constructor(
        firstName: String?,
        lastName: String?,
        profileName: String?,
        pictureUrl: String?,
        pictureBigUrl: String?,
        email: String?,
        active: Boolean?,
        displayType: String?
    ) {
        this.firstName = firstName
        this.lastName = lastName
        this.profileName = profileName
        this.pictureUrl = pictureUrl
        this.bigPictureUrl = pictureBigUrl
        this.email = email
        this.extraProperties = null
        this.active = active
        this.displayType = displayType
    }

    /**
     * Whether the user is active
     */
    final override var active: Boolean? = null

    /**
     * Constructs profile from json object
     *
     * @param jsonObject Constructs the user's profile from a JSON object
     */
    constructor(jsonObject: JSONObject) {

        // A missing or non-object "user" value yields null here, which selects the flat layout
        // where "data" sits at the top level.
        val optionalUser = jsonObject.optJSONObject("user")

        val optionalData = if(optionalUser != null) {

            // Nested layout: "profile" and its "data" are required, so a missing one throws
            // JSONException out of the constructor.
            optionalUser.getJSONObject("profile").run {
                email = optString("email")
                // Only an integer 1 counts as active; a missing field or any other number gives
                // false, never null.
                active = optInt("active", 0) == 1
                // A missing display type falls back to "a"; a missing email becomes an empty
                // string rather than null.
                displayType = optString("display_type", "a")

                getJSONObject("data")
            }

        } else jsonObject.getJSONObject("data")

        firstName = optionalData.optionalString("first_name")
        lastName = optionalData.optionalString("last_name")
        pictureUrl = optionalData.optionalString("picture_url")
        bigPictureUrl = optionalData.optionalString("picture_big_url")
        // Joins the names with one space, e.g. "Ada" and "Lovelace" give "Ada Lovelace"; with only
        // one present that one is used alone.
        profileName = when {
            firstName == null && lastName == null -> null
            firstName == null -> lastName
            lastName == null -> firstName
            else -> "$firstName $lastName"
        }

        extraProperties = mutableMapOf<String, String>().apply {

            // Copy every data value that can be read as a string
            for (propertyName in optionalData.keys()) {
                // Values that cannot be read as a string are skipped, so the map holds only the
                // convertible keys.
                try {
                    put(propertyName, optionalData.getString(propertyName))
                } catch (e: JSONException) {
                }
            }

        }
    }

    /**
     * Gets a string or null if it does not exist
     */
    private fun JSONObject.optionalString(name: String): String? {
        // Absent keys yield null here, unlike optString, which would yield an empty string.
        return try {
            getString(name)
        } catch (e: JSONException) {
            null
        }
    }
}
