/*
 * Wires the registration feature into one app component. The service, the repository and the
 * action provider are built lazily, once each. The local source, the action config and the status
 * updater are built anew on every call. The repository joins the service with a local source over
 * the user and schedule databases. The action provider gets this component and pulls the
 * repository, semantics, config and updater from it as it needs them. Every getter is open, so a
 * subclass can replace one part.
 */
package app.registration

import android.content.Context
import app.registration.action.RegistrationActionProvider
import app.registration.data.local.LocalRegistrationSource
import app.registration.data.local.RegistrationTable
import app.registration.data.local.ScheduleDatabaseSource
import app.registration.data.local.UserDataRegistrationSource
import app.registration.data.local.UserDatabaseSource
import app.registration.feature.semantics.RegistrationSemantics
import app.attendee.status.RegistrationStatusUpdater
import app.core.AppComponent
import app.waitlist.status.RegistrationActionConfig
import com.raldetra.registration.feature.data.RegistrationRepository
import com.selbero.azimov.services.AttendeeManager
import com.selbero.azimov.services.SyncPrefs
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import registration.feature.data.SessionConflictChecker
import registration.model.RegistrationService

/**
 * The registration pieces of one app: the remote service the product hands in (built on first
 * use), the registrations kept in the user database, the repository joining both, and the
 * registration action on top of them.
 */
open class RegistrationComponent(
    private val context: Context,
    private val registrationServiceProvider: () -> RegistrationService
) : AppComponent {

    /**
     * The provider function runs only on the first call to getRegistrationService, and the
     * repository shares that same instance.
     */
    private val service by lazy { registrationServiceProvider() }

    /**
     * One repository for reads, writes and updates, so a registration set through the action
     * reaches every reader; its scope's supervisor job keeps one failing sync from cancelling the
     * others.
     */
    private val repository by lazy {
        // Built through the open getters on first access, so a subclass override of the service,
        // local source or action config getter shapes it. The local source and config it gets are
        // the only ones it ever holds.
        RegistrationRepository(
            getRegistrationService(),
            getLocalRegistrationSource(),
            CoroutineScope(Dispatchers.IO + SupervisorJob()),
            getRegistrationActionConfig(),
            SessionConflictChecker()
        )
    }

    /**
     * Receives this component rather than finished parts, so the provider asks for the repository,
     * semantics, config and updater only when it first needs each.
     */
    private val actionProvider by lazy { RegistrationActionProvider(context, this) }

    open fun getRegistrationService(): RegistrationService = service

    open fun getRegistrationRepository(): RegistrationRepository = repository

    /**
     * Returns a new config on every call, so the repository and the button mapper each hold their
     * own instance.
     */
    open fun getRegistrationActionConfig(): RegistrationActionConfig = RegistrationActionConfig()

    open fun getRegistrationSemantics(): RegistrationSemantics = RegistrationSemantics()

    /**
     * Signed in: the attendee holds the event's token, or an external (single sign-on) user is
     * stored.
     */
    open fun getRegistrationStatusUpdater(): RegistrationStatusUpdater =
        RegistrationStatusUpdater(getRegistrationRepository()) {
            SyncPrefs.hasExternalUser() || AttendeeManager.getInstance().hasDownloaded()
        }

    open fun getRegistrationActionProvider(): RegistrationActionProvider = actionProvider

    /**
     * A new source on every call. The user database has the registration table attached before it
     * is handed out; each database is opened once on the io scheduler and shared among the current
     * subscribers.
     */
    open fun getLocalRegistrationSource(): LocalRegistrationSource {
        // The map runs for each database the source emits, so the registration table is attached
        // before any subscriber sees it. Once the subscriber count falls to zero, refCount drops
        // the connection, and the next subscriber runs the source and attachTable again.
        val userDatabase = UserDatabaseSource()
            .subscribeOn(Schedulers.io())
            .map {
                it.attachTable(RegistrationTable)
                it.getDatabase()
            }
            .replay(1)
            .refCount()
        val scheduleDatabase = ScheduleDatabaseSource()
            .subscribeOn(Schedulers.io())
            .replay(1)
            .refCount()
        return UserDataRegistrationSource(userDatabase, scheduleDatabase)
    }
}
