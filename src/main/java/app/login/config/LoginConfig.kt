/*
 * Reads login options from Settings2 on every access; magic link defaults to off and the recaptcha
 * web path defaults to "recaptcha".
 */
package app.login.config

import com.selbero.azimov.Settings2

open class LoginConfig {
    open val isMagicLinkEnabled: Boolean
        get() = Settings2.getBoolean("CONFIG_login_magic_link_enabled", false)

    open val recaptchaWebpath: String
        get() = Settings2.getString(
            "CONFIG_login_recaptcha_webpath",
            "recaptcha"
        )
}
