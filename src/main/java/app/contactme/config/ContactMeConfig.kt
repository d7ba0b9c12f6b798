/*
 * The second argument of each read is its default: terms of use stay disabled and the url is empty
 * unless set.
 */
package app.contactme.config

import com.selbero.azimov.Settings

/**
 * The contact me settings, read on every access so a settings sync applies at once.
 */
open class ContactMeConfig {

    open fun isTermsOfUseEnabled(): Boolean = Settings.getBoolean("CONFIG_contact_me_terms_of_use_enabled", false)

    open fun getTermsOfUseUrl(): String = Settings.getString("CONFIG_contact_me_terms_of_use_url", "")
}
