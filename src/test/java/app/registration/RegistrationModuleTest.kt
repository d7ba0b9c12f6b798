/*
 * Runs the registration module against a backend that each test instance starts for itself. setUp
 * writes the backend's event database to a file, opens it, and points the proxy's settings at the
 * backend's URL and event code. It clears cached data and stored credentials, then builds the
 * module's only component. Tests either run Toggle actions through the processor, after storing
 * attendee credentials with signIn, or read a status through the executor. RxJava's IO scheduler
 * becomes the trampoline, so every chain finishes on the test thread before blockingGet returns.
 * tearDown resets the static handle, preferences, plugins and cache, so the next test finds none
 * of this state.
 */
package app.registration

import android.content.ContentValues
import android.content.Context
import app.event.status.ProxyRegistrationService
import app.info.ObjectIdentifier
import app.info.ObjectType
import app.info.ProductBase
import app.registration.action.RegistrationActionState
import app.registration.action.model.RegistrationActionModel
import backend.BackendServer
import com.selbero.azimov.Settings2
import com.selbero.azimov.content.AppInfo
import com.selbero.azimov.content.AppPreferences
import com.selbero.azimov.content.CacheManager
import com.selbero.azimov.content.DatabaseManager
import com.selbero.azimov.content.KeyValueStore
import com.selbero.azimov.content.Prefs
import com.selbero.azimov.services.SyncPrefs
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import net.sqlcipher.database.SQLiteDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import registration.model.Registration
import registration.model.RegistrationDetailException
import registration.model.RegistrationStatus
import java.io.File
import java.nio.file.Paths

/**
 * Registering for a session and reading its status, through the registration module as the
 * product builds it, against the attendee proxy of stubs/backend.
 */
@RunWith(RobolectricTestRunner::class)
class RegistrationModuleTest {

    /**
     * Started when the instance is constructed; JUnit 4 builds one instance per test method, so
     * each test gets its own server, which tearDown stops.
     */
    private val backend = BackendServer.start(0, Paths.get(BackendServer.DEFAULT_DATA))
    /**
     * Assigned in setUp; the cast fails the test if the module's component is of another type.
     */
    private lateinit var component: RegistrationComponent
    /**
     * Kept as a field so tearDown can delete the file that setUp wrote.
     */
    private lateinit var eventDb: File
    /**
     * A getter, so the key is rebuilt from the current app id on every read; setUp stores the path
     * and tearDown removes it under this same key.
     */
    private val eventDbKey get() = "db_path_key" + AppInfo.getAppId()

    /**
     * For example, session("101") identifies the backend's session 101 by the object type
     * "session".
     */
    private fun session(id: String) = ObjectIdentifier(ObjectType("session"), id)

    @Before
    fun setUp() {
        val context: Context = RuntimeEnvironment.getApplication()
        // Work scheduled on the IO scheduler runs at once on the calling thread, so toggle's
        // blockingGet sees every emission without waiting; RxJavaPlugins.reset in tearDown
        // restores it.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // The event database as the app keeps it after a download.
        eventDb = File(context.filesDir, "event.sqlite").apply { writeBytes(backend.eventDatabase) }
        // The path is stored before openDatabase is called, in that order.
        AppPreferences.getInstance().putString(eventDbKey, eventDb.path)
        DatabaseManager.openDatabase()
        // The proxy's settings: the backend's address and event.
        val settings = SQLiteDatabase.create(null, "").apply {
            // The column names must match the ones handed to KeyValueStore below, which reads
            // keys, values and defaults by those names.
            execSQL("CREATE TABLE settings_kv (key TEXT PRIMARY KEY, value TEXT, default_value TEXT)")
            // Only key and value are filled, so default_value stays null in both rows.
            mapOf("CONFIG_proxy_base_url" to backend.baseUrl, "CONFIG_proxy_event_code" to backend.data.appId)
                .forEach { (key, value) -> insert("settings_kv", null, ContentValues().apply { put("key", key); put("value", value) }) }
        }
        Settings2.applyStore(KeyValueStore(settings, "settings_kv", "key", "value", "default_value"))
        // Cleared so nothing cached by an earlier test can answer this one.
        CacheManager.getInstance().clearAll()
        (SyncPrefs.getCurrentPrefs() as Prefs).apply {
            // With both credentials removed the user is signed out unless a test calls signIn;
            // withoutASignInTheActionAsksForOne relies on this.
            remove("external_user_id")
            remove("external_token")
        }

        // The lambda supplies the registration service the module works with, here the proxy
        // service reading the settings above.
        val module = RegistrationModule(context, ProductBase.getInstance()) { ProxyRegistrationService() }
        // Throws if the module returns null (!!) or anything other than exactly one component
        // (single).
        component = module.getAppComponents()!!.single().component as RegistrationComponent
    }

    @After
    fun tearDown() {
        // The event database handle is static: later tests must not find this one open.
        AppPreferences.getInstance().remove(eventDbKey)
        // The underlying database is closed before the static handle is reset and before its file
        // is deleted.
        DatabaseManager.getDatabase()?.sqLiteDatabase?.close()
        DatabaseManager.resetDatabaseHandle()
        eventDb.delete()
        backend.stop()
        RxJavaPlugins.reset()
        CacheManager.getInstance().clearAll()
    }

    /**
     * The attendee id and token go into the sync preferences that setUp cleared; the tests use
     * them as the signed-in attendee.
     */
    private fun signIn(attendee: String) {
        SyncPrefs.getCurrentPrefs().putString("external_user_id", attendee)
        SyncPrefs.getCurrentPrefs().putString("external_token", "token")
    }

    /**
     * Runs one Toggle action through the processor and collects every model it emits, in order;
     * with the trampoline scheduler the list is complete when blockingGet returns.
     */
    private fun toggle(registration: Registration): List<RegistrationActionModel> =
        component.getRegistrationActionProvider().getProcessor()
            .process(RegistrationActionModel(registration, RegistrationActionState.Toggle))
            .toList().blockingGet()

    @Test
    fun anAttendeeRegistersForASessionAndCancels() {
        signIn("601")

        val registered = toggle(Registration(session("101"), RegistrationStatus.NotRegistered))
        // The first emission is Loading; the second is Success carrying the registration as it now
        // stands.
        assertEquals(RegistrationActionState.Loading, registered[0].state)
        assertEquals(RegistrationActionState.Success(null), registered[1].state)
        assertEquals(Registration(session("101"), RegistrationStatus.Registered), registered[1].registration)

        // Toggling the registered model back; only the last emission is checked, and it must be
        // NotRegistered.
        val cancelled = toggle(registered[1].registration).last()
        assertEquals(Registration(session("101"), RegistrationStatus.NotRegistered), cancelled.registration)
    }

    @Test
    fun theStatusOfASessionIsReadFromTheBackend() {
        signIn("602")
        // Registers attendee 602 for session 102, so the backend has an active registration to
        // report.
        toggle(Registration(session("102"), RegistrationStatus.NotRegistered))

        val executor = component.getRegistrationActionProvider().getExecutor()
        // executeSync reads the status back from the backend, not from the toggle's emitted model.
        assertEquals(RegistrationStatus.Registered, executor.executeSync(session("102")).registration.status)
        // The proxy names active registrations only: a session it does not name is not registered.
        assertEquals(RegistrationStatus.NotRegistered, executor.executeSync(session("103")).registration.status)
    }

    @Test
    fun withoutASignInTheActionAsksForOne() {
        // No signIn here, so the credentials removed in setUp are still absent.
        val result = toggle(Registration(session("101"), RegistrationStatus.NotRegistered)).last()

        val state = result.state as RegistrationActionState.Error
        // The reason must be RegistrationDetailException; any other error type fails the test.
        assertTrue(state.reason is RegistrationDetailException)
    }
}
