/*
 * Builds every app and screen component lazily, on the first call to the matching getter, and
 * returns the same arrays afterwards. Shared instances sit in their own lazy fields, so one object
 * can be registered under several classes: sync twice and the beacon component five times.
 * Analytics is likewise shared between its app component and the terms screen. Some bundles carry
 * initializers, which the product runs later.
 */
package app.core

import analytics.AnalyticsComponent
import analytics.AnalyticsLazyInit
import analytics.DefaultAnalyticsComponent
import android.content.Context
import app.app.beacon.BeaconService
import app.auth.source.AttendeeSource
import app.beacon.BeaconComponent
import app.beacon.BeaconComponentLazyInit
import app.beacon.BeaconManager
import app.beacon.DefaultBeaconComponent
import app.beacon.scan.BeaconScanner
import app.core.beacon.ActionViewRecycler
import app.core.beacon.BeaconModule
import app.core.encryption.EncryptionModule
import app.database.DatabaseComponent
import app.database.SqlCipherInitializer
import app.info.AppInfoLazyInit
import app.info.AppInfoProvider
import app.info.ProductBase
import app.interests.sections.DetailSectionFactory
import app.interests.sections.impl.DefaultDetailSectionFactory
import app.login.LoginComponent
import app.navigation.NavigationComponent
import app.router.RouterComponent
import app.screen.tos.TosComponent
import app.theme.DefaultMultiEventComponent
import app.theme.MultiEventComponent
import app.tls.pinning.PinRegistry
import app.ticket.BarcodeContract
import app.user.UserManager
import base.platform.sync.DefaultSyncComponent
import base.platform.sync.SyncComponent
import com.pritelor.ui.theming.DefaultThemingComponent
import com.pritelor.ui.theming.ThemingComponent
import com.selbero.azimov.callbacks.AccessChecker
import com.selbero.azimov.services.RoleAccessChecker
import com.selbero.azimov.services.SessionModule
import com.selbero.azimov.services.SyncModule
import com.selbero.azimov.StringResourceIds

/**
 * The module every product registers first: the components the rest of the app looks up on the
 * product (app info, analytics, user, database, navigation, routing, pinning, multi-event, sync,
 * encryption, session data, login, theming, access checks, beacons), the terms screen and the
 * details screens.
 */
class CoreModule(private val context: Context, private val product: ProductBase) : Module {

    override val identifier: String = "core"

    /**
     * Read from resources at construction, unlike the components, which wait for their first use.
     */
    override val version: String = context.getString(StringResourceIds.product_version)

    /**
     * One analytics component, shared by the app components and the terms screen.
     */
    private val analytics: AnalyticsComponent by lazy { DefaultAnalyticsComponent(context, product) }

    /**
     * One sync component: the pull sync of an event change and the sync the attendee asks for.
     */
    private val sync by lazy { DefaultSyncComponent(context) }

    /**
     * One beacon component under each name it is looked up by; its services start with the scanner.
     */
    private val beacons by lazy { DefaultBeaconComponent(product) }

    /**
     * by lazy defers building every component until the product first asks for them, and its
     * default mode lets only one thread build the array.
     */
    private val appComponentsInstance: Array<ComponentBundle<out AppComponent>> by lazy {
        // Bundles without a third argument have no initializer; only app info, analytics, the
        // database and the first beacon bundle carry one. The block given to
        // BeaconComponentLazyInit adds a BeaconScanner fed by beacons.beaconSubject, the same
        // component registered under all five beacon classes.
        arrayOf(
            ComponentBundle(AppInfoProvider::class, AppInfoProvider(context, product), AppInfoLazyInit(product.storage)),
            ComponentBundle(AnalyticsComponent::class, analytics, AnalyticsLazyInit(context, product)),
            ComponentBundle(UserManager::class, UserManager()),
            ComponentBundle(DatabaseComponent::class, DatabaseComponent(context, product), SqlCipherInitializer()),
            ComponentBundle(NavigationComponent::class, NavigationComponent()),
            ComponentBundle(RouterComponent::class, RouterComponent()),
            ComponentBundle(PinRegistry::class, PinRegistry()),
            ComponentBundle(MultiEventComponent::class, DefaultMultiEventComponent(context)),
            ComponentBundle(SyncComponent::class, sync),
            ComponentBundle(SyncModule::class, sync),
            ComponentBundle(EncryptionModule::class, EncryptionModule(context)),
            ComponentBundle(SessionModule::class, SessionModule(product)),
            ComponentBundle(LoginComponent::class, AttendeeSource(product)),
            ComponentBundle(ThemingComponent::class, DefaultThemingComponent(context, product)),
            ComponentBundle(AccessChecker::class, RoleAccessChecker()),
            ComponentBundle(BeaconComponent::class, beacons, BeaconComponentLazyInit(product) { addService(BeaconScanner(beacons.beaconSubject)) }),
            ComponentBundle(BeaconManager::class, beacons),
            ComponentBundle(BeaconModule::class, beacons),
            ComponentBundle(BeaconService::class, beacons),
            ComponentBundle(ActionViewRecycler::class, beacons)
        )
    }

    /**
     * Reuses the analytics field, so building this array first also builds the analytics component
     * that the app bundles later share.
     */
    private val screenComponentsInstance: Array<ComponentBundle<out BarcodeContract>> by lazy {
        arrayOf(
            ComponentBundle(TosComponent::class, TosComponent(analytics)),
            ComponentBundle(DetailSectionFactory::class, DefaultDetailSectionFactory(product))
        )
    }

    /**
     * Returns the cached array; only the first call builds it, for app and screen components
     * alike.
     */
    override fun getAppComponents(): Array<ComponentBundle<out AppComponent>> = appComponentsInstance

    override fun getScreenComponents(): Array<ComponentBundle<out BarcodeContract>> = screenComponentsInstance
}
