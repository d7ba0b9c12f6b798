package app.login.view

import app.core.view.BaseFragment

/**
 * Base interface for the login view.
 */
public interface LoginViewComponent:BaseFragment
