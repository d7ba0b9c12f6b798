/*
 * Declares a type that adds no members to BaseFragment.
 */
package app.contactme.view

import app.core.view.BaseFragment

interface ContactMeScreen2 : BaseFragment
