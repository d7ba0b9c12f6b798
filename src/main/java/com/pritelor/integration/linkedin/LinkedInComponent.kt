/*
 * Builds and caches the LinkedIn integration's objects: lazy properties create the OAuth settings
 * from the config, the preferences-backed account store, a LoginManager over it, a scribejava
 * OAuth 2.0 service and the LinkedIn API client, each once on first access. The accessors hand out
 * these same instances, while the use-case getters build a new use case on each call around the
 * shared API client. init registers the login route with the navigator.
 */
package com.pritelor.integration.linkedin

import android.content.Context
import app.core.AppComponent
import app.info.ProductBase
import com.github.scribejava.apis.LinkedInApi20
import com.github.scribejava.core.builder.ServiceBuilder
import com.github.scribejava.core.oauth.OAuth20Service
import com.pritelor.integration.linkedin.data.DefaultLinkedInV2Service
import com.pritelor.integration.linkedin.data.LinkedInService
import com.pritelor.integration.linkedin.data.auth.LinkedInOAuthSettings
import com.pritelor.integration.linkedin.login.AuthState
import com.pritelor.integration.linkedin.usecase.ConnectionMessenger
import com.pritelor.integration.linkedin.usecase.ImportPhotoUseCase
import com.pritelor.integration.linkedin.usecase.ImportProfileUseCase
import com.pritelor.integration.linkedin.view.LinkedInDialogActivity
import com.selbero.azimov.agenda.Nav
import com.selbero.azimov.content.PrefsGlobal

/**
 * The LinkedIn feature's parts, registered with the app by [LinkedInProduct]: the OAuth service
 * and its settings, the stored account, the login manager and the LinkedIn API with the use cases
 * on top of it. Each part is built on first use and then shared.
 */
open class LinkedInComponent(
    private val context: Context,
    private val product: ProductBase
) : AppComponent {

    /**
     * Open so a subclass can supply its own config; the lazy parts read it only on first use,
     * after construction has finished.
     */
    open val config: LinkedInConfig = LinkedInConfig()

    private val settings by lazy { LinkedInOAuthSettings(config) }

    private val accountManager: AccountManager by lazy { PrefsAccountManager(PrefsGlobal.getInstance()) }

    private val loginManagerInstance by lazy { LoginManager(accountManager) }

    private val service: OAuth20Service by lazy {
        // Client id, secret, scope and callback all come from the settings built on config; the
        // service targets LinkedIn's OAuth 2.0 endpoints.
        ServiceBuilder(settings.clientId())
            .apiSecret(settings.clientSecret())
            .defaultScope(settings.scope())
            .callback(settings.callbackUrl())
            .build(LinkedInApi20.instance())
    }

    private val linkedInService: LinkedInService by lazy {
        // Gets the same login manager and account store instances that the accessors hand out, so
        // the API sees the account a login saved.
        DefaultLinkedInV2Service(config, service, loginManagerInstance, accountManager)
    }

    /**
     * Created eagerly, unlike the rest; one AuthState serves every login for this component's
     * lifetime.
     */
    private val authState = AuthState()

    /**
     * The login page that [LoginManager] opens by its route.
     */
    override fun init() {
        Nav.register("/login_linkedin", LinkedInDialogActivity::class.java.name)
    }

    open fun oauthService(): OAuth20Service = service

    /**
     * The OAuth state of the login under way.
     */
    open fun authState(): AuthState = authState

    /**
     * The OAuth settings, which also give the texts shown to the user.
     */
    open fun messages(): LinkedInOAuthSettings = settings

    open fun api(): LinkedInService = linkedInService

    open fun accountStore(): AccountManager = accountManager

    /**
     * getLoginManager, loginStatusListener and getAccountRepository all return this one
     * LoginManager instance.
     */
    open fun getLoginManager(): LoginManager = loginManagerInstance

    /**
     * Told whether a login finished with success.
     */
    open fun loginStatusListener(): LoginManager = loginManagerInstance

    /**
     * Logs in before a share, if needed.
     */
    open fun getAccountRepository(): LoginManager = loginManagerInstance

    open fun getPhotoFetcher(): ImportPhotoUseCase = ImportPhotoUseCase(api())

    open fun getProfileImporter(): ImportProfileUseCase = ImportProfileUseCase(config, api())

    open fun getShareType(): ConnectionMessenger = ConnectionMessenger(api())

    /**
     * Lazy because it takes this component; it is built on the first attendeeApi call.
     */
    private val importHelper: LinkedInImportHelper by lazy { LinkedInImportHelper(this) }

    /**
     * Imports the LinkedIn profile or photo into an attendee API's profile, logging in first.
     */
    open fun attendeeApi(): LinkedInImportHelper = importHelper
}
