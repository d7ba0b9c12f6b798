package app.login.view

import i.f.e.h.login.LoginIntent
import app.auth.view.state.LoginViewScreen
import io.reactivex.functions.Function

/**
 * Maps the Unit for opening the username password screen to the `UpdateInputView` [LoginIntent].
 */
internal object UsernamePasswordScreenMapper: Function<Unit, LoginIntent.UpdateInputView> {
    /**
     * The Unit click event is ignored; every emission switches to the username and password
     * screen.
     */
    override fun apply(unit: Unit): LoginIntent.UpdateInputView
        = LoginIntent.UpdateInputView(LoginViewScreen.UsernamePassword)
}
