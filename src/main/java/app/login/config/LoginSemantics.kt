/*
 * Supplies the login screen's header, validation and toast texts. Each getter reads Settings2
 * afresh under its own key, passing a string resource id as the default, so a changed setting
 * shows on the next call.
 */
package app.login.config

import com.selbero.azimov.Settings2
import com.selbero.azimov.StringResourceIds

class LoginSemantics {
    companion object {
        /**
         * The default here is the generic event name resource rather than a login-specific string.
         */
        fun getHeaderTitle(): String =
            Settings2.getString(
                "SEMANTICS_login_header_title",
                StringResourceIds.default_header_event_name
            )

        fun getEmptyEmailMessage(): String =
            Settings2.getString(
                "SEMANTICS_login_validation_empty_email",
                StringResourceIds.login_validation_empty_email
            )

        fun getInvalidEmailMessage(): String =
            Settings2.getString(
                "SEMANTICS_login_validation_invalid_email",
                StringResourceIds.login_validation_invalid_email
            )

        fun getEmptyUsernameMessage(): String =
            Settings2.getString(
                "SEMANTICS_login_validation_empty_username",
                StringResourceIds.login_validation_empty_username
            )

        fun getEmptyPasswordMessage(): String =
            Settings2.getString(
                "SEMANTICS_login_validation_empty_password",
                StringResourceIds.login_validation_empty_password
            )

        fun getSentToastMessage(): String =
            Settings2.getString(
                "SEMANTICS_login_toast_email_successfully_sent",
                StringResourceIds.login_toast_email_successfully_sent
            )

        /**
         * This reads the same key as getSentToastMessage, so one configured value serves both
         * toasts; only the default resource differs.
         */
        fun getResentToastMessage(): String =
            Settings2.getString(
                "SEMANTICS_login_toast_email_successfully_sent",
                StringResourceIds.login_toast_email_successfully_resent
            )
    }
}
