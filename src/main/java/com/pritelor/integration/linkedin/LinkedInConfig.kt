package com.pritelor.integration.linkedin

/**
 * Both members are open getters, so a subclass can replace the profile fields or the
 * space-separated scope string.
 */
open class LinkedInConfig {

  /**
   * Profile fields requested from LinkedIn
   */
  open val profileFields: List<String>
    get() = listOf(
        "first-name",
        "last-name",
        "picture-url",
        "picture-urls::(original)",
        "positions:(title,company:(name))",
        "location:(name)",
        "public-profile-url",
        "summary",
        "skills")

  /**
   * Permission scopes requested from LinkedIn
   */
  open val scope: String
    get() = "r_emailaddress r_liteprofile w_member_social"

  /**
   * An access token fixed by the app, which a new login cannot renew; none by default
   */
  open val accessToken: String?
    get() = null
}
