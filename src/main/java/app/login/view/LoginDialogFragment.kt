package app.login.view

/**
 * The login dialog (magic link or username and password), shown over the current screen.
 */
typealias LoginDialogFragment = com.pritelor.auth.view.LoginV2DialogFragment
