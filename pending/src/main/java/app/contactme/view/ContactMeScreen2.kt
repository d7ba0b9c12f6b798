package app.contactme.view

import com.app.core.ui.BaseFragment

/**
 * Marker type for the contact request screen; it adds no members of its own.
 */
interface ContactMeScreen2 : BaseFragment
