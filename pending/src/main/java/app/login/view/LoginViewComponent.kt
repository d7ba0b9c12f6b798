package app.login.view

import app.core.ui.BaseFragment

/**
 * Base interface for the login view.
 */
public interface LoginViewComponent:BaseFragment
