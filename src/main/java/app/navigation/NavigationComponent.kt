/*
 * Builds a NavigationUseCase from the navigation SQL store, role store, attendee manager and
 * beacon delegate manager, and publishes it through a BehaviorSubject that replays the latest
 * value. A rebuild runs on the first read of navigationUseCase, and after each database update or
 * attendee login/logout once init has registered the listeners. Each rebuild cancels the previous
 * load. Failures are only logged, so the last published use case stays.
 */
package app.navigation

import android.content.Context
import app.beacon.BeaconComponent
import app.core.AppComponent
import app.info.ProductBase
import app.navigation.data.SqlNavigationStore
import app.navigation.domain.NavigationUseCase
import app.drawer.DrawerMenuTheme
import app.drawer.model.MenuItemFactory
import app.drawer.menu.holder.FeedbackMenuItemVH
import com.app.core.navigation.view.viewholder.MenuItemViewHolderFactory
import app.user.DefaultRoleStore
import com.squareup.otto.Subscribe
import com.selbero.azimov.content.DatabaseManager
import com.selbero.azimov.content.AppInfo
import com.selbero.azimov.content.EventBus
import com.selbero.azimov.content.database.DatabaseHolder
import com.selbero.azimov.services.AttendeeManager
import com.selbero.azimov.util.Logger
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

/**
 * Provides the navigation use case, rebuilt whenever the database is updated
 * or the attendee logs in or out.
 */
open class NavigationComponent: AppComponent, AppInfo.OnDatabaseUpdateCompleteListener {

    private object MenuItemViewFactoryProvider: () -> MenuItemFactory {
        override fun invoke(): MenuItemFactory = MenuItemFactory()
    }

    private object MenuItemViewHolderFactoryProvider: () -> MenuItemViewHolderFactory {
        override fun invoke(): MenuItemViewHolderFactory = MenuItemViewHolderFactory()
    }

    // Menu item view creator
    open val menuItemViewFactory by lazy(MenuItemViewFactoryProvider)
    /**
     * Open so a subclass can supply its own factory; init registers the feedback holder on
     * whichever instance this returns.
     */
    open val menuItemViewHolderFactory by lazy(MenuItemViewHolderFactoryProvider)

    private val disposable = CompositeDisposable()
    /**
     * Created eagerly, so values from event-triggered rebuilds before navigationUseCase is first
     * read are kept and replayed.
     */
    private val navigationSubject = BehaviorSubject.create<NavigationUseCase>()
    /**
     * The first read starts a load and returns the subject at once; subscribers get a value only
     * when the background load finishes.
     */
    open val navigationUseCase: Observable<NavigationUseCase> by lazy {
        rebuildUseCase()
        navigationSubject
    }


    override fun init() {
        // The feedback screen's row shows how many feedback answers exist.
        menuItemViewHolderFactory.register("/feedback", FeedbackMenuItemVH)
        // Without these two registrations only loads from the first read of navigationUseCase run,
        // and later data or login changes are missed.
        EventBus.register(attendeeEvents)
        AppInfo.addListener(this)
    }

    open fun getTheme(context: Context): DrawerMenuTheme {
        return DrawerMenuTheme(context)
    }

    private fun rebuildUseCase() {
        // Disposes the running load but keeps the container usable, so a slower older load cannot
        // publish after a newer one.
        disposable.clear()
        disposable.add(
            Single.create(NavigationLoader)
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer {
                    // There is no observeOn, so subscribers receive the use case on the io thread.
                    navigationSubject.onNext(it)
                }, NavigationErrorLogger)
        )
    }

    override fun onDatabaseUpdateComplete() {
        rebuildUseCase()
    }

    /**
     * The login/logout callbacks. The bus finds the handlers of the registered object's own class
     * only, not those of its superclasses: this object's, whatever subclass the product registers
     * (ProxySurveyBadgeItem).
     */
    private val attendeeEvents = object {
        @Subscribe
        fun onAttendeeLogin(onAttendeeLogin: AttendeeManager.ProfileVisibleEvent) {
            rebuildUseCase()
        }

        @Subscribe
        fun onAttendeeLogout(onAttendeeLogout: AttendeeManager.SyncFlags) {
            rebuildUseCase()
        }
    }


    private object NavigationLoader: SingleOnSubscribe<NavigationUseCase> {
        /**
         * Single.create routes exceptions thrown here to onError, so a failure reaches
         * NavigationErrorLogger rather than the subject.
         */
        override fun subscribe(emitter: SingleEmitter<NavigationUseCase>) {
            // May be null; it is passed to SqlNavigationStore unchanged.
            val database = DatabaseManager.getDatabase()?.getSQLiteDatabase()
            val rolesDatabase = DatabaseHolder.getInstance().database

            val beaconDelegate = ProductBase.getInstance().getModule(BeaconComponent::class.java)
            val beaconRepo = beaconDelegate.beaconDelegateManager

            emitter.onSuccess(NavigationUseCase(
                SqlNavigationStore(database),
                DefaultRoleStore(rolesDatabase),
                AttendeeManager.getInstance(),
                beaconRepo
            ))
        }

    }

    private object NavigationErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            // t.message can be null; only the message is logged, not the stack trace.
            Logger.log("NavigationComponent", t.message)
        }
    }

    companion object {

    }

}
