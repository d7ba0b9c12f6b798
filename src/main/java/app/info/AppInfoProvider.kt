/*
 * Collects device, app, event and database details into a mutable Fields holder and publishes
 * AppInfo snapshots through a BehaviorSubject. init must run first: it registers for database
 * callbacks and bus events, fills the fixed device and app fields, then launches coroutines for
 * database versions, the advertising ID and the event lookup. After that, the setters,
 * onDatabaseUpdateComplete and onAttendeeDbReady change Fields and call notifyAppInfo, which emits
 * a new AppInfo on the main dispatcher. Because the subject is a BehaviorSubject, late subscribers
 * get the latest AppInfo at once.
 */
package app.info

import app.core.model.Product
import android.content.Context
import android.net.Uri
import android.os.Build
import app.config.AppConfig
import app.core.AppComponent
import com.pritelor.core.ext.PushTokenProvider
import app.core.ext.getAppComponent
import app.database.DatabaseComponent
import com.pritelor.multievent.data.EventDTO
import com.squareup.otto.Subscribe
import com.selbero.azimov.R
import com.selbero.azimov.api.ApiType
import com.selbero.azimov.content.DatabaseManager
import com.selbero.azimov.content.Prefs
import com.selbero.azimov.content.PrefsGlobal
import com.selbero.azimov.content.EventBus
import com.selbero.azimov.services.AttendeeManager
import com.selbero.azimov.util.AppUtils
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The scope defaults to GlobalScope, so launched work is not cancelled with this component unless
 * a scope is passed in.
 */
open class AppInfoProvider(
    private val appContext: Context,
    private val product: Product,
    private val coroutineScope: CoroutineScope = GlobalScope
) : AppComponent, com.selbero.azimov.content.AppInfo.OnDatabaseUpdateCompleteListener {
    /**
     * Mutable state shared by every update path; read only through getAppInfo.
     */
    class Fields {
        /**
         * Push notification token
         */
        var pushToken: String? = null

        /**
         * Filled with the advertising ID inside init's coroutine.
         */
        var appVariant: String? = null

        /**
         * OS version
         */
        var osVersion: String? = null

        /**
         * Device brand
         */
        var brand: String? = null

        /**
         * Device Model
         */
        var model: String? = null

        /**
         * Device name
         */
        var device: String? = null

        /**
         * Client package id
         */
        var packageId: String? = null

        /**
         * App version
         */
        var appVersion: Int = 0

        /**
         * Product version
         */
        var productVersion: String? = null

        /**
         * App code
         */
        var appCode: String? = null

        /**
         * Cluster group
         */
        var clusterGroup: String? = null

        /**
         * api base url
         */
        var baseUrl: Uri? = null

        /**
         * Selected Event Code
         */
        var eventCode: String? = null

        /**
         * Filled with the app's version name in init.
         */
        var environment: String? = null

        /**
         * Set by setEvent, and null when the app code or event code is missing or no matching
         * event is found.
         */
        var event: EventDTO? = null

        var scheduleDbVersion: Int = 0

        var attendeeDbVersion: String? = null

        var attendeeGroupCode: String? = null
    }

    companion object {
        /**
         * Stored in PrefsGlobal, while the attendee group code below is stored in Prefs.
         */
        private const val APP_INFO_CLUSTER_GROUP = "app_info_cluster_group"
        private const val APP_INFO_ATTENDEE_GROUP_CODE = "app_info_attendee_group_code"
    }

    private val appInfo = Fields()
    /**
     * Emits nothing until the first notifyAppInfo runs, so subscribers before that receive no
     * value.
     */
    private val appInfoSubject = BehaviorSubject.create<AppInfo>()

    /**
     * With the multi-database picker on, the code is the last value saved by setEventCode;
     * otherwise it is the fixed resource value.
     */
    private fun getEventCode(): String? {
        return if (AppConfig.isMultiDbPickerEnabled()) {
            PrefsGlobal.getInstance().getString("currentDbName", "")
        } else {
            appContext.getString(R.string.event_code)
        }
    }

    /**
     * Builds the snapshot inside the main-thread coroutine, so it reflects Fields at emission
     * time, not at call time.
     */
    private fun notifyAppInfo() {
        coroutineScope.launch(Dispatchers.Main) {
            appInfoSubject.onNext(getAppInfo())
        }
    }

    /**
     * Called through the listener registered in init after a schedule database update.
     */
    override fun onDatabaseUpdateComplete() {
        appInfo.scheduleDbVersion = DatabaseManager.getDatabaseVersion()
        notifyAppInfo()
    }

    /**
     * Called by the event bus after init registers this object; it refreshes the attendee database
     * version.
     */
    @Subscribe
    fun onAttendeeDbReady(attendeeDbReady: AttendeeManager.AttendeeSyncEvent) {
        appInfo.attendeeDbVersion = AttendeeManager.getInstance().getDbVersion(appContext)
        notifyAppInfo()
    }

    private fun setEvent(eventCode: String?) {
        coroutineScope.launch(Dispatchers.Main) {
            val appCode = appInfo.appCode
            // Without both codes there is nothing to look up, so any previous event is cleared.
            val event = if (appCode == null || eventCode == null) {
                null
            } else {
                product.getAppComponent<DatabaseComponent>().getDatabase().getEvent(appCode, eventCode)
            }

            appInfo.event = event
            notifyAppInfo()
        }
    }

    /**
     * Registration happens before the fields are filled, so a callback arriving early still sees
     * partly empty Fields.
     */
    override fun init() {
        com.selbero.azimov.content.AppInfo.registerListener(this)
        EventBus.register(this)
        val prefs = Prefs.getInstance()
        val globalPrefs = PrefsGlobal.getInstance()

        val pushToken = PushTokenProvider.getPushToken(appContext)

        // A missing push token is stored as an empty string, not null.
        appInfo.pushToken = pushToken ?: ""
        appInfo.brand = Build.BRAND
        appInfo.device = Build.DEVICE
        appInfo.model = Build.MODEL
        appInfo.osVersion = Build.VERSION.RELEASE
        appInfo.packageId = appContext.packageName
        appInfo.productVersion = appContext.getString(R.string.product_version)
        appInfo.environment = AppUtils.getVersionName()
        appInfo.appVersion = AppUtils.getVersionCode()
        appInfo.appCode = appContext.getString(R.string.app_code)
        appInfo.eventCode = getEventCode()
        appInfo.baseUrl = Uri.parse(ApiType.getBaseUrl())
        // A value saved by setClusterGroup takes precedence over the resource default.
        appInfo.clusterGroup = globalPrefs.getString(
            APP_INFO_CLUSTER_GROUP,
            appContext.getString(R.string.cluster_group)
        )
        appInfo.attendeeGroupCode =
            prefs.getString(APP_INFO_ATTENDEE_GROUP_CODE, "")

        // Normalises an empty cluster group to null, so consumers only ever see null or a
        // non-empty string.
        if (appInfo.clusterGroup.isNullOrEmpty()) {
            appInfo.clusterGroup = null
        }

        // These lookups run on the main dispatcher, and one snapshot is emitted once all three are
        // set.
        coroutineScope.launch(Dispatchers.Main) {
            appInfo.attendeeDbVersion = product.createLoginService().getDbVersion(appContext)
            appInfo.scheduleDbVersion = DatabaseManager.getDatabaseVersion()
            appInfo.appVariant = AppUtils.getAdvertisingId()
            notifyAppInfo()
        }

        // The event lookup runs in its own coroutine and emits a separate snapshot when it
        // finishes.
        setEvent(appInfo.eventCode)
    }

    /**
     * Null falls back to the resource default, and an empty result becomes null; the value is
     * persisted so that init restores it.
     */
    fun setClusterGroup(clusterGroup: String?) {
        var newClusterGroup: String? = clusterGroup
                ?: appContext.getString(R.string.cluster_group)
        if (newClusterGroup.isNullOrEmpty()) {
            newClusterGroup = null
        }

        appInfo.clusterGroup = newClusterGroup
        PrefsGlobal.getInstance().putString(APP_INFO_CLUSTER_GROUP, newClusterGroup)
        notifyAppInfo()
    }

    /**
     * Returns the subject itself typed as Observable, so callers can subscribe but not emit.
     */
    open fun getAppInfoObservable(): Observable<AppInfo> {
        return appInfoSubject
    }

    open fun getAppInfo(): AppInfo {
        return AppInfo(appInfo)
    }

    /**
     * A null code removes the saved key, so with the picker on, init later falls back to the
     * lookup's default.
     */
    fun setEventCode(eventCode: String?) {
        if (eventCode != null) {
            PrefsGlobal.getInstance().putString("currentDbName", eventCode)
        } else {
            PrefsGlobal.getInstance().remove("currentDbName")
        }

        appInfo.eventCode = eventCode
        setEvent(eventCode)
    }

    /**
     * Persisted in Prefs so that init reads it back on the next start.
     */
    fun setAttendeeGroupCode(attendeeGroupCode: String) {
        appInfo.attendeeGroupCode = attendeeGroupCode
        Prefs.getInstance().putString(APP_INFO_ATTENDEE_GROUP_CODE, attendeeGroupCode)
        notifyAppInfo()
    }
}
