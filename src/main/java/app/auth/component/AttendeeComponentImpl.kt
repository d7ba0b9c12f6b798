/*
 * Builds each of the four login use cases lazily on first access and reuses it for the component's
 * lifetime. Kotlin's lazy is synchronized by default, so two threads reaching a property first
 * still get one instance.
 */
package app.auth.component

import app.auth.data.remote.EBPasswordlessLoginService
import app.auth.domain.AuthConfigUseCase
import app.auth.domain.DefaultAuthConfigUseCase
import app.auth.domain.DefaultLoginInputValidator
import app.auth.domain.DefaultLoginUseCase
import app.auth.domain.DefaultPasswordlessLoginUseCase
import app.auth.domain.LoginInputValidator
import app.auth.domain.LoginUseCase
import app.auth.domain.PasswordlessLoginUseCase
import app.core.model.Product
import app.info.AppInfoProvider
import app.login.config.LoginConfig
import app.login.remote.LoginService
import com.selbero.azimov.api.ApiType
import okhttp3.OkHttpClient

/**
 * The login screen's use cases on the product: input checks, the login settings of the event,
 * the passwordless login (magic link, on the backend's API) and the login through [loginService].
 */
open class AttendeeComponentImpl(
    private val product: Product,
    private val loginService: LoginService
) : AttendeeComponent {

    override val sessionService: LoginInputValidator by lazy { DefaultLoginInputValidator() }

    override val attendeeService: AuthConfigUseCase by lazy {
        // Login settings and the product's app info module are read at first access, not at
        // construction.
        DefaultAuthConfigUseCase(LoginConfig(), product.getModule(AppInfoProvider::class.java))
    }

    override val dataService: PasswordlessLoginUseCase by lazy {
        // Builds its own OkHttpClient and reads the API type's base URL at first access.
        DefaultPasswordlessLoginUseCase(EBPasswordlessLoginService(OkHttpClient(), ApiType.getBaseUrl()))
    }

    /**
     * Logins go to the service passed to the constructor.
     */
    override val eventService: LoginUseCase by lazy { DefaultLoginUseCase(loginService) }
}
