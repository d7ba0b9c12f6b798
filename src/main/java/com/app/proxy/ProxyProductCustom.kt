/*
 * Customizes the base Product for the proxy build. Its registration hooks call super first and
 * then add proxy modules, components and barcode contracts. Each factory override returns a proxy
 * implementation when the matching ProxyConfig flag is on, and otherwise defers to the base class.
 * The flags are asked again on every call, so each result follows the config's current answers.
 * Registration status lookups go through regStatusFactory, which shares one SessionStatesConfig
 * with its theme.
 */
package com.app.proxy

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.contactme.ContactMeComponent
import app.recommendations.app.RecommendationsAppComponent
import recommendations.app.RecommendationsAppComponentImpl
import recommendations.screen.DefaultRecommendationsScreenComponent
import recommendations.screen.RecommendationsScreenComponent
import app.core.ext.ProductComponents.getAppComponent
import app.info.AppInfoProvider
import app.core.model.Product
import app.navigation.NavigationComponent
import app.user.UserManager
import proxy.auth.ProxyAuthSourceHelper
import com.app.proxy.config.ProxyConfig
import proxy.contactme.ProxyContactMeService
import app.sync.endpoint.ProxyHeaderInterceptor
import app.sync.favorites.FavoriteSyncApi as ProxyFavoritesSyncApi
import proxy.meetings.ProxyMeetingView
import proxy.meetings.ProxyMeetingsProvider
import proxy.personaltimes.ProxyPersonalTimesComponent
import proxy.personaltimes.ProxyPersonalTimesProvider
import i.f.s.personal.PersonalTimeModule
import com.app.proxy.recommendations.ProxyRecommendationsAppComponent
import app.proxy.registration.ProxyFavoriteFactory
import app.proxy.registration.ProxyRegBaseFavSyncApi
import app.proxy.registration.ProxyRegistrationApi
import app.proxy.registration.ProxyRegProxyFavSyncApi
import app.survey.proxy.ProxyBraroRaComponent
import app.survey.proxy.nav.ProxySurveyBadgeItem
import session.state.RegistrationStatusFactory
import session.state.SessionStatesConfig
import session.state.SessionStatesTheme
import app.theme.MultiEventComponent
import app.weltera.WelteRaComponent
import com.selbero.azimov.factories.IFavoriteFactory
import com.selbero.azimov.callbacks.DateView
import com.selbero.azimov.callbacks.ServiceProvider
import com.selbero.azimov.content.Event
import com.selbero.azimov.content.Meeting
import com.selbero.azimov.services.FavoriteSyncApi
import com.selbero.azimov.services.RegistrationApi
import com.selbero.azimov.services.RegistrationSession

open class ProxyProductCustom protected constructor(context: Context) : Product(
    context
){

    /**
     * Open so a subclass can supply its own config; every flag check in the overrides below reads
     * this property.
     */
    open val proxyConfig = ProxyConfig()

    open val authSourceHelper = ProxyAuthSourceHelper()

    /**
     * Declared lazy, but regStatusFactory reads it during construction, so it is created then. The
     * theme and the factory both receive this same instance.
     */
    private val storeLazy = lazy { SessionStatesConfig() }

    private val sessionStatesConfig: SessionStatesConfig
        get() = storeLazy.value

    /**
     * Used only by getRegistrationSessionStatus, and only while registration is enabled.
     */
    open val regStatusFactory = RegistrationStatusFactory(
        SessionStatesTheme(
            sessionStatesConfig
        ), sessionStatesConfig
    )


    override fun registerAppComponentInitializer() {
        super.registerAppComponentInitializer()
        // registerModuleComponents registers RecommendationsAppComponent again with
        // RecommendationsAppComponentImpl. Which one stands depends on the order the hooks run and
        // on how registerComponent handles a repeated key.
        registerComponent(
            RecommendationsAppComponent::class.java,
            ProxyRecommendationsAppComponent()
        )
    }


    override fun registerDefaultModules() {
        super.registerDefaultModules()
        registerModule(ProxyProduct(context))

        // The service is built inside a lambda, so its three app components are looked up when
        // ContactMeComponent runs it, not when it is registered here.
        registerModule(ContactMeComponent(context, this) {
            ProxyContactMeService(
                getAppComponent(
                    this@ProxyProductCustom,
                    AppInfoProvider::class
                ),
                getAppComponent(
                    this@ProxyProductCustom,
                    UserManager::class
                ),
                getAppComponent(
                    this@ProxyProductCustom,
                    MultiEventComponent::class
                )
            )
        } )
    }

    override fun registerModuleComponents() {
        super.registerModuleComponents()
        registerComponent(
            RecommendationsAppComponent::class.java,
            RecommendationsAppComponentImpl(this)
        )
        // Adds the proxy survey badge as a navigation component.
        registerComponent(
            NavigationComponent::class.java,
            ProxySurveyBadgeItem()
        )
        // The personal times the personal times provider's parser merges into the meetings.
        registerComponent(
            PersonalTimeModule::class.java,
            ProxyPersonalTimesComponent()
        )
    }

    override fun registerModuleStatics() {
        super.registerModuleStatics()
        // Barcode contracts map each screen interface to a proxy-side implementation, here the
        // default recommendations screen bound to this product.
        registerBarcodeContract(
            RecommendationsScreenComponent::class.java,
            DefaultRecommendationsScreenComponent(this)
        )
        // ProxyBraroRaComponent fills the WelteRaComponent contract.
        registerBarcodeContract(WelteRaComponent::class.java, ProxyBraroRaComponent())
    }

    override fun createEventRowView(
        meeting: Meeting,
        activity: FragmentActivity
    ): DateView {
        // Rows use ProxyMeetingView only while the proxy meeting item flag is on; otherwise they
        // use the base row view.
        return if(proxyConfig.isProxyMeetingItemEnabled()) {
            ProxyMeetingView(meeting, activity)
        } else {
            super.createEventRowView(meeting, activity)
        }
    }


    override fun getFavoriteFactory(): IFavoriteFactory {
        // With registration enabled, favorites come from the proxy favorite factory.
        return if(proxyConfig.isRegistrationEnabled()){
            ProxyFavoriteFactory()
        } else {
            super.getFavoriteFactory()
        }
    }

    override fun createAnalyticsService(): FavoriteSyncApi {
        // Both flags on gives ProxyRegProxyFavSyncApi, registration alone gives
        // ProxyRegBaseFavSyncApi, and favorite sync alone gives the FavoriteSyncApi imported from
        // app.sync.favorites. With neither flag on, the base service is used. The combined case
        // must be tested first, because either single-flag branch would otherwise catch it.
        return if (proxyConfig.isFavoriteSyncEnabled() && proxyConfig.isRegistrationEnabled()) {
            ProxyRegProxyFavSyncApi()
        } else if (proxyConfig.isRegistrationEnabled()) {
            return ProxyRegBaseFavSyncApi()
        } else if (proxyConfig.isFavoriteSyncEnabled()) {
            return ProxyFavoritesSyncApi()
        } else {
            super.createAnalyticsService()
        }
    }


    override fun getMeetingsAdapter(): ServiceProvider? {
        // Proxy meetings take precedence. With both proxy meetings and personal times enabled,
        // this method returns ProxyMeetingsProvider.
        return if (proxyConfig.isProxyMeetingsEnabled()) {
            return ProxyMeetingsProvider()
        } else if(proxyConfig.isPersonalTimesEnabled()) {
            return ProxyPersonalTimesProvider()
        } else {
            super.getMeetingsAdapter()
        }
    }

    override fun getRegistrationApi(): RegistrationApi? {
        // When registration is off, the base result is returned, and the nullable return type lets
        // it be null.
        return if(proxyConfig.isRegistrationEnabled()) {
            // The header interceptor receives the same three app components as the contact-me
            // service, looked up anew on each call.
            return ProxyRegistrationApi(
                proxyConfig,
                ProxyHeaderInterceptor(
                    getAppComponent(
                        this@ProxyProductCustom,
                        AppInfoProvider::class
                    ),
                    getAppComponent(
                        this@ProxyProductCustom,
                        UserManager::class
                    ),
                    getAppComponent(
                        this@ProxyProductCustom,
                        MultiEventComponent::class
                    )
                )
            )
        } else {
            super.getRegistrationApi()
        }
    }

    override fun getRegistrationSessionStatus(
        context: Context?,
        event: Event?
    ): RegistrationSession.RegistrationStatus? {
        // The context is passed on only in the fallback. The proxy path derives the status from
        // the event alone, through the shared SessionStatesConfig.
        return if(proxyConfig.isRegistrationEnabled()) {
            regStatusFactory.getRegistrationStatus(
                event
            )
        } else {
            super.getRegistrationSessionStatus(context, event)
        }
    }

}
