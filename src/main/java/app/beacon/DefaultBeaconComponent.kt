/*
 * One object implements every beacon-facing interface, so the controller, the screens and the DAOs
 * share its trigger store and database access. init registers for database and login events. Each
 * database change reloads the link cache, while device and action lookups query the open database
 * every time and copy the row before the cursor closes. The delegate manager is built lazily from
 * the push and analytics modules, so both modules must be present in the product by its first
 * access.
 */
package app.beacon

import analytics.AnalyticsComponent
import android.database.Cursor
import android.database.sqlite.SQLiteException
import app.app.beacon.BeaconService
import app.core.beacon.ActionViewRecycler
import app.core.beacon.BeaconModule
import app.core.model.Product
import com.selbero.azimov.content.AppInfo
import com.selbero.azimov.content.AppPreferences
import com.selbero.azimov.content.DatabaseManager
import com.selbero.azimov.content.EventBus
import com.selbero.azimov.services.AttendeeManager
import com.selbero.azimov.util.CursorUtils
import com.selbero.azimov.util.Logger
import com.squareup.otto.Subscribe
import net.sqlcipher.database.SQLiteDatabase
import org.json.JSONException
import org.json.JSONObject
import push.PushAppComponent

/**
 * The app's beacon module, under every name the screens look it up by: the beacon services'
 * manager (sightings go to a [DefaultBeaconController]), the event code the services look for, the
 * trigger store of the venues in range, and the caches of the event database's beacon tables
 * (beacon_device, beacon_action and the links between them), loaded again on each database change.
 */
class DefaultBeaconComponent(
    private val product: Product,
    triggerStore: TriggerStore = TriggerStore(AppPreferences.getInstance())
) : ActionViewRecycler(triggerStore), BeaconManager, BeaconModule, BeaconService, DaoProvider, AppInfo.Listener {

    /**
     * The link cache gets this component and is filled by onDatabaseChanged.
     */
    private val linkDao = BeaconLinkDao(this)

    /**
     * Device lookups go to the database every time; findBeacon and getBeacon behave the same.
     */
    private val beaconDao = object : BeaconDao {
        override fun getBeacon(identifier: String?): Beacon? =
            queryRow(BEACON_TABLE, BEACON_COLUMNS, identifier) {
                // Columns are read by position in BEACON_COLUMNS order: identifier, label,
                // namespace, key, type.
                BeaconRecord(this@DefaultBeaconComponent, it.getString(0), it.getString(1), it.getString(2), it.getString(3), it.getString(4))
            }

        override fun findBeacon(identifier: String?): Beacon? = getBeacon(identifier)
    }

    /**
     * ActionDao is a Java interface with one method, so a lambda implements it.
     */
    private val actionDao = ActionDao { actionId -> queryRow(ACTION_TABLE, ACTION_COLUMNS, actionId) { ActionRow(it) } }

    /** Built on first use: the manager reads the permission and preferences of the running app. */
    override val beaconDelegateManager: BeaconDelegateManager by lazy {
        // The controller gets this component as its DAO source, the trigger store, a notifier on
        // the same store, the push tag service and the event track use case.
        DefaultBeaconDelegateManager(DefaultBeaconController(
            this,
            triggerStore,
            BeaconNotifier(triggerStore),
            product.getModule(PushAppComponent::class.java).tagService,
            product.getModule(AnalyticsComponent::class.java).eventTrackUseCase
        ))
    }

    /**
     * A single subject for the component's lifetime, shared by everyone who reads the event code.
     */
    override val beaconSubject = BeaconEventSubject()

    /**
     * The event database is opened later: the links are first loaded when it is attached. The
     * trigger times are the logged-in attendee's: loaded now and again on each login and logout.
     */
    override fun init() {
        AppInfo.addListener(this)
        // Event bus registration is what brings calls to the two Subscribe handlers below.
        EventBus.register(this)
        loadTriggerTimes()
    }

    @Subscribe
    fun onAttendeeLogin(event: AttendeeManager.ProfileVisibleEvent) = loadTriggerTimes()

    @Subscribe
    fun onAttendeeLogout(event: AttendeeManager.SyncFlags) = loadTriggerTimes()

    private fun loadTriggerTimes() {
        getTriggerStore().loadForUser(AttendeeManager.getInstance().getLastUpdate().toString())
    }

    /** The links are cached; devices and actions are read from the open event database. */
    override fun onDatabaseChanged() {
        // When no database is open, the cache keeps its previous contents.
        database()?.let { linkDao.loadFromDatabase(it) }
    }

    override fun getRangeMonitor(): TriggerStore = getTriggerStore()

    override fun getLinkDao(): BeaconLinkDao = linkDao

    override fun getActionDao(): ActionDao = actionDao

    override fun getBeaconDao(): BeaconDao = beaconDao

    /**
     * Null when no event database is open; every query checks this first.
     */
    private fun database(): SQLiteDatabase? = DatabaseManager.getDatabase()?.getSQLiteDatabase()

    /** The row of the table whose first column is the key; null when there is none or no table. */
    private fun <T> queryRow(table: String, columns: Array<String>, key: String?, read: (Cursor) -> T): T? {
        // The database is checked before the key, so a missing database or a null key both give
        // null without a query.
        val db = database() ?: return null
        if (key == null) {
            return null
        }
        var crs: Cursor? = null
        return try {
            // Filters on the first column with the key bound as an argument; for beacon_device the
            // clause is identifier = ?.
            crs = db.query(table, columns, "${columns[0]} = ?", arrayOf(key), null, null, null)
            // Only the first matching row is read, and read must copy what it needs.
            if (crs.moveToFirst()) read(crs) else null
        } catch (se: SQLiteException) {
            // A SQLiteException is logged, and the lookup returns null as if the row were absent.
            Logger.error("DefaultBeaconComponent", "query $table", se)
            null
        } finally {
            // The cursor is closed on every path, after read has copied the row.
            CursorUtils.closeQuietly(crs)
        }
    }

    /** A row of the beacon_action table, read at once. */
    private class ActionRow(crs: Cursor) : BeaconEvent {
        private val actionId = crs.getString(0)
        /**
         * Matched against TriggerType names ignoring case, so "arrival" gives ARRIVAL; a null or
         * unknown value also falls back to ARRIVAL.
         */
        private val triggerType = crs.getString(1)?.let { name ->
            TriggerType.values().firstOrNull { it.name.equals(name, ignoreCase = true) }
        } ?: TriggerType.ARRIVAL
        private val retriggerInterval = crs.getLong(2)
        private val actionUrl = crs.getString(3)
        /**
         * Stored as integers: any non-zero value, such as 1 or 2, is true, and 0 is false.
         */
        private val tracksActiveBeacons = crs.getInt(4) != 0
        private val tracksFootfall = crs.getInt(5) != 0
        private val message = crs.getString(6)
        private val groupMessage = crs.getString(7)
        private val groupActionUrl = crs.getString(8)
        /**
         * Kept as text and parsed on each getAlertSettings call.
         */
        private val alertSettings = crs.getString(9)

        override fun getActionId(): String = actionId

        override fun getRetriggerInterval(): Long = retriggerInterval

        override fun getTriggerType(): TriggerType = triggerType

        override fun getActionUrl(): String? = actionUrl

        override fun tracksActiveBeacons(): Boolean = tracksActiveBeacons

        override fun tracksFootfall(): Boolean = tracksFootfall

        override fun getMessage(): String? = message

        override fun getGroupMessage(): String? = groupMessage

        override fun getGroupActionUrl(): String? = groupActionUrl

        /**
         * Each call builds a new JSONObject; invalid JSON gives null rather than an exception.
         */
        override fun getAlertSettings(): JSONObject? = alertSettings?.let {
            try {
                JSONObject(it)
            } catch (e: JSONException) {
                null
            }
        }

        override fun toString(): String = "BeaconAction($actionId, $triggerType, $actionUrl)"
    }

    companion object {
        private const val BEACON_TABLE = "beacon_device"
        /**
         * The readers use these positions; reordering the array changes what every index reads.
         */
        private val BEACON_COLUMNS = arrayOf("identifier", "label", "namespace", "key", "type")
        private const val ACTION_TABLE = "beacon_action"
        /**
         * As with devices, index 0 must stay the key column, since queryRow filters on columns[0].
         */
        private val ACTION_COLUMNS = arrayOf("action_id", "trigger_type", "retrigger_interval", "action_url",
            "track_active_beacons", "track_footfall", "message", "group_message", "group_action_url", "alert_settings")
    }
}
