/*
 * Each text is looked up by its own SEMANTICS_ key through one private helper, with an English
 * default beside it. Title and button texts are getter properties and the rest are functions. Both
 * kinds read settings on every call, so nothing is cached and a change shows at the next read.
 * Subclasses may override any single text.
 */
package app.contactme.config

import com.selbero.azimov.Settings

/**
 * The texts of the contact me button and request screen: the event's semantics first, else the
 * default given here.
 */
open class ContactMeSemantics {

    /**
     * title and buttonText share the same default, so they differ only when the event sets them
     * apart.
     */
    open val title: String get() = text("SEMANTICS_contact_me_title", "Contact me")

    open val buttonText: String get() = text("SEMANTICS_contact_me_button_text", "Contact me")

    open val submittedButtonText: String get() = text("SEMANTICS_contact_me_submitted_button_text", "Contact request sent")

    open fun getTextBoxHeader(): String = text("SEMANTICS_contact_me_text_box_header", "Your message")

    open fun getTextBoxHint(): String = text("SEMANTICS_contact_me_text_box_hint", "Tell them why you would like to be contacted")

    open fun getTermsOfUseText(): String = text("SEMANTICS_contact_me_terms_of_use_text", "By sending this request you share your contact details.")

    open fun getTermsOfUseTitle(): String = text("SEMANTICS_contact_me_terms_of_use_title", "Terms of use")

    open fun getSubmitButtonText(): String = text("SEMANTICS_contact_me_submit_button_text", "Send")

    open fun getRequestSentText(): String = text("SEMANTICS_contact_me_request_sent", "Your contact request was sent.")

    /**
     * The four exit texts belong together, and each has its own key, so an event can change one
     * without the others.
     */
    open fun getExitTitle(): String = text("SEMANTICS_contact_me_exit_title", "Discard your message?")

    open fun getExitMessage(): String = text("SEMANTICS_contact_me_exit_message", "Your message has not been sent yet.")

    open fun getExitNegativeText(): String = text("SEMANTICS_contact_me_exit_negative", "Keep editing")

    open fun getExitPositiveText(): String = text("SEMANTICS_contact_me_exit_positive", "Discard")

    /**
     * The send error and no-connectivity groups each have a title, a message and a button text,
     * each with its own key and default.
     */
    open fun getSendErrorTitle(): String = text("SEMANTICS_contact_me_send_error_title", "Request not sent")

    open fun getSendErrorMessage(): String = text("SEMANTICS_contact_me_send_error_message", "Your contact request could not be sent. Please try again.")

    open fun getSendErrorButtonText(): String = text("SEMANTICS_contact_me_send_error_button", "OK")

    open fun getNoConnectivityTitle(): String = text("SEMANTICS_contact_me_no_connectivity_title", "No connection")

    open fun getNoConnectivityMessage(): String = text("SEMANTICS_contact_me_no_connectivity_message", "Connect to the internet to send your request.")

    open fun getNoConnectivityButtonText(): String = text("SEMANTICS_contact_me_no_connectivity_button", "OK")

    /**
     * Keeps the lookup in one place, so changing the source of every text means changing only this
     * line.
     */
    private fun text(key: String, default: String): String = Settings.getString(key, default)
}
