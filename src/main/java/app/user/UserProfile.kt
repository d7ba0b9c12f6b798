package app.user

/**
 * Interface for user profiles
 */
interface UserProfile {

    /**
     * Get the image url for the picture
     */
    var pictureUrl: String?

    /**
     * Get the big image url for the picture
     */
    var bigPictureUrl: String?

    /**
     * Get the first name for the user
     */
    var firstName: String?

    /**
     * Get the last name for the user
     */
    var lastName: String?

    /**
     * Get the profile name
     */
    var profileName: String?

    /**
     * Get the email associated with the user
     */
    var email: String?

    /**
     * Get the extra property fields
     */
    var extraProperties: Map<String, String>?

    /**
     * Get the display type of the profile information
     */
    var displayType: String?

    /**
     * Whether the user is active
     */
    var active: Boolean?
}
