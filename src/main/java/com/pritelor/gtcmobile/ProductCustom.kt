/*
 * Customizes the proxy product. It registers this app's login and schedule components, adds
 * feature modules, a bot listener and a barcode contract, and chooses the login service from the
 * auth settings. Each register hook calls the base version first and then adds its own
 * registrations. createLoginService does not call the base version; it decides alone which
 * AttendeeManager to return.
 */
package com.pritelor.gtcmobile

import android.content.Context
import com.pritelor.context.ContextModule
import app.core.ext.ProductComponents
import app.lanbemex.LanbeMexPlugin
import com.pritelor.gtcmobile.sso.NvidiaSSOAttendeeApi
import com.pritelor.integration.linkedin.LinkedInComponent
import com.pritelor.integration.linkedin.LinkedInProduct
import com.pritelor.integration.linkedin.login.LinkedInSignInHandler
import app.interests.InterestsModule
import app.resources.BotComponent
import com.pritelor.library.feature.bot.BotComponentFactory
import com.pritelor.library.feature.bot.BotComponentListener
import app.meetings.MeetingsModule
import app.resources2.ScheduleModule
import app.resources2.ScheduleAppComponent
import app.survey.view.SurveysModule
import app.login.LoginComponent
import app.auth.source.AttendeeSource
import com.app.proxy.ProxyProductCustom
import com.pritelor.proxy.auth.ProxyAttendeeApi
import com.pritelor.proxy.meeting.ProxyMeetingService
import app.event.status.ProxyRegistrationService
import app.registration.RegistrationModule
import app.reminders.RemindersModule
import com.selbero.azimov.services.AttendeeManager

class ProductCustom(context: Context) : ProxyProductCustom(context) {

    /** Read on each call: the base constructor runs this product's hooks before its fields are set. */
    private val settings: AuthSettings
        get() = AuthSettings()

    /**
     * super runs first so these registrations replace any base LoginComponent or
     * ScheduleAppComponent of the same class.
     */
    override fun registerModuleComponents() {
        super.registerModuleComponents()

        registerComponent(LoginComponent::class.java, AttendeeSource(this))
        registerComponent(ScheduleAppComponent::class.java, CustomFiltersAppComponent(this))
    }

    /**
     * Modules are added after the base set; LanbeMexPlugin, needing only the context, goes last.
     */
    override fun registerDefaultModules() {
        super.registerDefaultModules()
        registerModule(SurveysModule(context, this))
        registerModule(LinkedInProduct(context, this))
        registerModule(ContextModule(context))
        registerModule(ScheduleModule(context, this))
        registerModule(InterestsModule(context, this))
        // Registration and meetings modules receive a lambda that creates the proxy service,
        // instead of a ready instance.
        registerModule(RegistrationModule(context, this) { ProxyRegistrationService() })
        registerModule(MeetingsModule(context, this) { ProxyMeetingService() })
        registerModule(RemindersModule(context, this))
        registerModule(LanbeMexPlugin(context))
    }

    override fun registerScreenComponentInitializer() {
        super.registerScreenComponentInitializer()

        // Adds a BotComponentListener for BotComponent on top of the base listeners.
        registerComponentListener(BotComponent::class.java, BotComponentListener())
    }

    override fun registerModuleStatics() {
        super.registerModuleStatics()

        // Ties BotComponent to BotComponentFactory as its barcode contract.
        registerBarcodeContract(BotComponent::class.java, BotComponentFactory())
    }

    /**
     * The order of the checks matters: isSsoEnabled wins over authType, so an "sso_proxy" auth
     * type selects NvidiaSSOAttendeeApi only when SSO is off. For example, isSsoEnabled false with
     * any other authType falls through to LinkedIn. Each read of settings builds a fresh
     * AuthSettings.
     */
    override fun createLoginService(): AttendeeManager {
        return when {
            settings.isSsoEnabled -> ProxyAttendeeApi()
            settings.authType == "sso_proxy" -> NvidiaSSOAttendeeApi(SsoConfig(), this)
            else -> {
                // Looks up the LinkedInComponent from this product's app components and hands it
                // to the sign-in handler.
                val li = ProductComponents.getAppComponent(this, LinkedInComponent::class)
                return LinkedInSignInHandler(li)
            }
        }
    }

    companion object
}
