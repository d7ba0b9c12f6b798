package com.pritelor.core.interfaces

/**
 * Marks a view (fragment) of the MVP/MVI screens: it renders the states its presenter or view model
 * hands it. Carries no members of its own.
 */
interface IMvpView
