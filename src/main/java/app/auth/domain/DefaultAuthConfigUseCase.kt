/*
 * Emits authentication settings: a default AuthConfig first, then one refined with the first app
 * info value. Any error ends the stream with the default instead.
 */
package app.auth.domain

import app.auth.model.AuthConfig
import app.config.AppConfig
import app.info.AppInfoProvider
import app.login.config.LoginConfig
import com.selbero.azimov.api.ApiType
import com.selbero.azimov.services.AccountHelpConfiguration
import io.reactivex.Observable

class DefaultAuthConfigUseCase(
  private val loginConfig: LoginConfig,
  private val appInfoProvider: AppInfoProvider
) : AuthConfigUseCase {

  override fun getConfig(): Observable<AuthConfig> {
    // Until app info arrives, passwordless login is off and the forgot-password link is empty.
    val initialConfig = AuthConfig(
        usePasswordlessLogin = false,
        passwordlessLoginRecaptchaUri = composeReCaptchaLink(),
        forgotPasswordUri = "",
        forgotPasswordOpenExternal = AppConfig.isPasswordRecoveryOpenExternal()
    )
    return appInfoProvider.getAppInfoObservable()
        .firstOrError()
        .toFlowable()
        .map { appInfo ->
          val useMagicLink = appInfo.event?.isMagicLinkEnabled ?: this.loginConfig.isMagicLinkEnabled
          val forgotPasswordUri = AccountHelpConfiguration().buildRecoveryUrl(appInfo.eventCode)
          initialConfig.copy(usePasswordlessLogin = useMagicLink, forgotPasswordUri = forgotPasswordUri)
        }
        .startWith(initialConfig)
        .onErrorReturnItem(initialConfig)
        .toObservable()
  }

  private fun composeReCaptchaLink(): String {
    return String.format(
        "%s/%s", ApiType.getBaseLiveUrl(),
        loginConfig.recaptchaWebpath
    )
  }
}
