/*
 * Keeps push tags in line with session registrations. start registers this object with the event
 * bus on the main thread. It also subscribes on the IO scheduler to both the registration stream
 * and the update stream. Each emitted registration goes to onNextRegistration, which adds or
 * removes that session's tags. A logout event passes null for the "registration" tag group when
 * the service requires authentication.
 */
package app.ticket.status

import android.util.Log
import com.selbero.azimov.content.DateBadge
import com.selbero.azimov.content.EventBus
import com.selbero.azimov.services.AttendeeManager
import com.selbero.azimov.util.AppUtils
import app.info.ObjectIdentifier
import app.info.ObjectTypes
import app.messages.tags.PushTagService
import com.squareup.otto.Subscribe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.rx2.asObservable
import com.raldetra.registration.feature.data.RegistrationRepository
import registration.model.Registration
import registration.model.RegistrationService
import registration.model.RegistrationStatus

class RegistrationPushTagListener(
    private val repository: RegistrationRepository,
    private val pushTagService: PushTagService,
    private val originalSerialProvider: ObjectIdentifier.() -> String? = SerialNameResolver
) {

    /**
     * Gives a serial only for ids of the session object type that parse as a Long and whose
     * DateBadge has a non-blank originalSerial; an id such as "abc" yields null, so only the
     * internal tag is built.
     */
    private object SerialNameResolver : (ObjectIdentifier) -> String? {
        override fun invoke(objectIdentifier: ObjectIdentifier): String? =
            objectIdentifier.id.takeIf {
                objectIdentifier.objectType == ObjectTypes.sessionType
            }?.toLongOrNull()?.let {
                DateBadge(it).originalSerial
            }?.takeIf {
                !it.isNullOrBlank()
            }
    }

    /**
     * Both subscriptions from start are collected here so they can be disposed together.
     */
    private val disposables = CompositeDisposable()

    fun start() {
        // Registration makes the @Subscribe method onAttendeeLogout receive bus events.
        AppUtils.runOnMainThread { EventBus.instance.register(this@RegistrationPushTagListener) }

        // The registration flow is turned into an Observable; an error is only logged, which ends
        // this subscription without touching the tags.
        val networkStatusDisposable = repository.getRegistrations()
            .asObservable()
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { Log.w(TAG, "Failed to get registrations: ${it.message}") },
                onNext = ::onNextRegistration
            )

        disposables += networkStatusDisposable


        val distinctRegistrationUpdatesDisposable = repository.getUpdates()
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { Log.w(TAG, "Failed to get registration updates: ${it.message}") },
                onNext = ::onNextRegistration
            )

        disposables += distinctRegistrationUpdatesDisposable
    }

    @Subscribe
    fun onAttendeeLogout(onAttendeeLogout: AttendeeManager.SyncFlags) {
        // Without the Authenticated capability, logout leaves the tags as they are.
        if (repository.getCapabilities().contains(RegistrationService.Capability.Authenticated)) {
            pushTagService.setTagGroup("registration", null)
        }
    }

    private fun onNextRegistration(registration: Registration) {
        // Only session registrations carry push tags
        if (registration.objectIdentifier.objectType.type != "session") return

        val objectId = registration.objectIdentifier.id
        // For id "42" and serial "S1" the set is {"registration/session/internal/42",
        // "registration/session/external/S1"}.
        val tags = mutableSetOf("registration/session/internal/$objectId")
        val serial = originalSerialProvider(registration.objectIdentifier)
        if (serial != null) {
            tags.add("registration/session/external/$serial")
        }

        // Mandatory, Registered and WaitListed keep the tags; every other status, such as
        // NotRegistered or WaitListAvailable, removes both.
        when (registration.status) {
            RegistrationStatus.Mandatory,
            RegistrationStatus.Registered,
            RegistrationStatus.WaitListed -> pushTagService.addTags(tags)
            else -> pushTagService.removeTags(tags)
        }
    }

    private companion object {
        /**
         * Log tag used by both stream error handlers.
         */
        private const val TAG = "RegPushTagListener"
    }

}
