/*
 * Manages a set of beacon delegates: it starts each one that is not yet running and sends their
 * visits through one subject to the controller on a computation thread. A stored preference holds
 * the user's on/off choice, and it is forced off at construction when fine location permission is
 * missing. setUserEnabled drives the flow from the UI. Turning on first suspends on Bluetooth and
 * location prompts in the activity's lifecycle scope, then calls enable and stores the outcome.
 * Turning off calls disable and stores false.
 */
package app.beacon

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.location.LocationManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.selbero.azimov.Controller
import com.selbero.azimov.callbacks.BooleanCallback
import com.selbero.azimov.content.AppPreferences
import com.selbero.azimov.game.Analytics
import com.selbero.azimov.game.AnalyticsEvent
import com.selbero.azimov.permission.PermissionHelper2
import com.selbero.azimov.StringResourceIds
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.MessageFactory
import com.selbero.azimov.util.SnackbarBuilder
import app.beacon.visit.BeaconVisit
import app.config.AppConfig
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch

class DefaultBeaconDelegateManager(private val beaconController: BeaconController) : BeaconDelegateManager {
    /**
     * Shared error handler for every delegate stream; it logs only the message, not the stack
     * trace.
     */
    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            Logger.error("DefaultBeaconDelegateManager", e.message)
        }
    }

    /**
     * Holds one subscription per started delegate; disable clears it, which keeps the container
     * usable for a later enable.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * The single subscription that forwards visitSubject to the controller; null or disposed means
     * enable must subscribe again.
     */
    private var disposable: Disposable? = null
    private val services = hashSetOf<BeaconDelegate>()
    /**
     * Merges the visits of all delegates, so the controller sees one stream whatever the number of
     * delegates.
     */
    private val visitSubject = PublishSubject.create<BeaconVisit>()

    init {
        // Without the permission the stored choice is reset, so isUserEnabled reports false until
        // the user turns the feature on again.
        if (!PermissionHelper2(Manifest.permission.ACCESS_FINE_LOCATION).isGranted()) {
            AppPreferences.getInstance().putBoolean(PREF_KEY_ENABLED, false)
        }
    }

    override fun addService(service: BeaconDelegate) {
        synchronized(services) {
            services.add(service)
        }
    }

    /**
     * True when at least one delegate reports isAvailable(); false for an empty set.
     */
    private val isAnyServiceRequireBluetooth: Boolean
        get() = synchronized(services) { services.any { it.isAvailable() } }

    private val isAnyServiceRequireGPS: Boolean
        get() = synchronized(services) { services.any { it.requiresGps() } }

    override fun isUserEnabled(): Boolean {
        return AppPreferences.getInstance().getBoolean(PREF_KEY_ENABLED, false)
    }

    override fun isFeatureEnabled(): Boolean {
        return synchronized(services) {
            if (AppConfig.isBeaconAllEnable())
                // Folding with or gives the same result as any but calls isFeatureEnabled on every
                // delegate; the result is false when the global switch is off or the set is empty.
                services.fold(false) { acc, b -> acc or b.isFeatureEnabled() }
            else false
        }
    }

    override fun hasAvailableService(): Boolean {
        // Example: if no delegate reports isAvailable, the Bluetooth state is ignored and only the
        // user preference and the feature flag decide.
        return (!isAnyServiceRequireBluetooth || AppUtils.isBluetoothEnabled()) &&
                isUserEnabled() &&
                isFeatureEnabled()
    }

    override fun enable() {
        // This guard stops repeated enable calls from adding a second forwarding subscription,
        // which would deliver each visit to the controller twice.
        if (disposable == null || disposable!!.isDisposed) {
            disposable = visitSubject
                    .observeOn(Schedulers.computation())
                    .subscribe { beaconController.onEvent(it) }
        }

        synchronized(services) {
            for (beaconDelegate in services) {
                // Delegates that are already running are skipped, so a repeated enable does not
                // subscribe to them again.
                if (!beaconDelegate.isRunning()) {
                    disposables.add(beaconDelegate.start()
                            .observeOn(Schedulers.io())
                            .subscribe({ visitSubject.onNext(it) }, ErrorLogger)
                    )
                }
            }
        }

        // Tracked on every call, even when no delegate was newly started.
        Analytics.getInstance().track(AnalyticsEvent.ENABLE_BLUETOOTH)
    }

    override fun disable() {
        disposable?.dispose()

        for (service in services) {
            service.stop()
        }
        // clear disposes the delegate subscriptions but still accepts later adds, unlike dispose.
        disposables.clear()
    }

    override fun setUserEnabled(activity: ComponentActivity?, enabled: Boolean, enabledListener: BeaconDelegateManager.EnabledListener?) {
        // If the feature is off, a request to enable becomes false, so the preference can only
        // become true while some delegate's feature is on.
        val newValue = isFeatureEnabled() && enabled

        val callback: (value: Boolean) -> Unit = { value ->
            AppPreferences.getInstance().putBoolean(PREF_KEY_ENABLED, value)
            enabledListener?.onEnabledChanged(value)
        }

        if (newValue) {
            // Enable BT and location services first
            val weakActivity = WeakReference<Activity?>(activity)
            if (activity != null) {
                activity.lifecycleScope.launch {
                    // The prompts run one after the other, Bluetooth first, and both must succeed
                    // before enable runs.
                    val bluetoothEnabled = enableBluetooth()
                    val gpsEnabled = enableGps(weakActivity)

                    if (bluetoothEnabled && gpsEnabled) {
                        this@DefaultBeaconDelegateManager.enable()
                        callback(true)
                    } else {
                        callback(false)
                    }
                }
            } else {
                // Without an activity no prompt can be shown, so false is stored.
                callback(false)
            }
        } else {
            disable()
            callback(newValue)
        }
    }

    private suspend fun enableBluetooth(): Boolean {
        // Each branch resumes exactly once; a null from the Bluetooth callback counts as failure.
        return suspendCoroutine { continuation ->
            if (isAnyServiceRequireBluetooth && !AppUtils.isBluetoothEnabled()) {
                MessageFactory.create().setMessage(StringResourceIds.beacon_enabling_bluetooth)
                        .setDuration(SnackbarBuilder.SnackbarDuration.SHORT)
                        .show()
                // The coroutine stays suspended until this callback fires.
                AppUtils.enableBluetooth(BooleanCallback { value -> continuation.resume(value ?: false) })
            } else {
                continuation.resume(true)
            }
        }
    }

    /**
     * Any exception from the provider query counts as that provider being off.
     */
    private fun LocationManager.safeIsProviderEnabled(provider: String): Boolean {
        return try {
            isProviderEnabled(provider)
        } catch (e: Exception) {
            false
        }
    }

    private suspend fun enableGps(weakActivity: WeakReference<Activity?>): Boolean {
        return suspendCoroutine { continuation ->
            val locationManager = Controller.getAppContext()
                    .getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            if (locationManager != null) {
                // From API 28 one call covers all location; on older versions either the GPS or
                // the network provider being on is enough.
                val isEnabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    locationManager.isLocationEnabled
                } else {
                    locationManager.safeIsProviderEnabled(LocationManager.GPS_PROVIDER) ||
                            locationManager.safeIsProviderEnabled(LocationManager.NETWORK_PROVIDER)
                }
                if (isAnyServiceRequireGPS && !isEnabled) {
                    MessageFactory.create().setMessage(StringResourceIds.beacon_enabling_gps)
                            .setDuration(SnackbarBuilder.SnackbarDuration.SHORT)
                            .show()
                    val builder = LocationSettingsRequest.Builder()
                            .addLocationRequest(LocationRequest())
                    val settingsRequest = builder.build()

                    // Falls back to the application context when the activity is gone.
                    val context = weakActivity.get() ?: Controller.getAppContext()

                    LocationServices.getSettingsClient(context)
                            .checkLocationSettings(settingsRequest)
                            .addOnCanceledListener { continuation.resume(true) }
                            .addOnSuccessListener { continuation.resume(true) }
                            .addOnFailureListener { exception ->
                                val activity = weakActivity.get()
                                if (exception is ResolvableApiException && activity != null) {
                                    try {
                                        // The system dialog is launched with request code 0 and
                                        // the coroutine resumes true at once, before the user
                                        // answers, so true here means only that the dialog was
                                        // shown.
                                        exception.startResolutionForResult(activity, 0)
                                        continuation.resume(true)
                                    } catch (sendException: IntentSender.SendIntentException) {
                                        continuation.resume(false)
                                    }
                                } else {
                                    // Failures with no resolution or no activity are logged and
                                    // reported as false.
                                    Logger.error(TAG, "Error enabling GPS for beacons", exception)
                                    continuation.resume(false)
                                }
                            }
                } else {
                    continuation.resume(true)
                }
            } else {
                // When no LocationManager is available, location is treated as enabled.
                continuation.resume(true)
            }
        }
    }

    companion object {
        private const val TAG = "DefaultBeaconDelegateManager"
        private const val PREF_KEY_ENABLED = "com.pritelor.beacon.PREF_KEY_ENABLED"
    }
}
