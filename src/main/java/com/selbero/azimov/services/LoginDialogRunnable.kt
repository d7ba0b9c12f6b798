/*
 * Shows the login dialog under the tag that startLogin checks for.
 */
package com.selbero.azimov.services

import androidx.fragment.app.FragmentActivity
import app.login.view.LoginDialogFragment

class LoginDialogRunnable(private val activity: FragmentActivity?) : Runnable {

    override fun run() {
        activity?.also {
            val fm = it.supportFragmentManager
            // Skips showing once state is saved, because a fragment transaction would then throw.
            if (!fm.isStateSaved) {
                LoginDialogFragment().show(it.supportFragmentManager, "login")
            }
        }
    }

}
