package app.core.ticket.login

import com.pritelor.auth.view.LoginV2DialogFragment

/**
 * The screen of the "/login" route: the login form. Added to a screen's container, the dialog
 * fragment shows its form in place instead of as a dialog.
 */
open class LoginFragment : LoginV2DialogFragment()
