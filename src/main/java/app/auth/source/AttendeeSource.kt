package app.auth.source

import app.login.LoginComponent
import app.auth.component.AttendeeComponent
import app.auth.component.AttendeeComponentImpl
import app.login.remote.LoginService
import app.core.model.Product
import com.selbero.azimov.services.AttendeeManager
import com.selbero.azimov.services.LoginAuthenticatorV2

/**
 * Login component backed by the AttendeeApi.
 *
 * When the AttendeeApi instance is not a [LoginService], a fallback service is used instead.
 */
open class AttendeeSource(private val product: Product) : LoginComponent {

    //Service used when the AttendeeApi is not a LoginService
    protected open fun createFallbackApi(): LoginAuthenticatorV2 = LoginAuthenticatorV2()


    /**
     * Nothing to set up; the service is resolved on each access to attendeeApi instead.
     */
    override fun init() {
        //Empty initialization
    }

    /**
     * A new component is built on every read, so callers keep one instance rather than reading
     * this repeatedly.
     */
    override val settingsComponent: AttendeeComponent
        get() {
            return AttendeeComponentImpl(product,attendeeApi)
        }

    /**
     * Re-evaluated on each access, so a new fallback service is created every time the instance is
     * not a LoginService.
     */
    open val attendeeApi: LoginService
        get() = when(val service = AttendeeManager.getInstance()){
            is LoginService -> service
            else->createFallbackApi()
        }
}
