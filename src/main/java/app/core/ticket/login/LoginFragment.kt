package app.core.ticket.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pritelor.auth.view.LoginV2DialogFragment
import com.selbero.azimov.LayoutIds

/**
 * The screen of the "/login" route: the login form. Added to a screen's container, the dialog
 * fragment shows its form in place instead of as a dialog.
 */
open class LoginFragment : LoginV2DialogFragment() {

    /**
     * In place the form is inflated without attaching it to the container: the fragment manager
     * adds the fragment's view to the container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(LayoutIds.fragment_login_v2, container, false)
}
