/*
 * Combines a remote registration service with a local store and publishes every stored change to
 * subscribers. All remote syncs pass through one actor, which calls the service one sync at a time
 * and hands each result to the requests that were queued while it ran. Reads return a flow that
 * emits the local data, then the remote data without repeats, then any later local changes. Writes
 * may check for conflicts first, then go to the service, then to the local store. Profile-change
 * events from the event bus start background syncs.
 */
package com.raldetra.registration.feature.data

import app.info.ObjectIdentifier
import app.waitlist.status.RegistrationActionConfig
import registration.model.Registration
import registration.model.RegistrationException
import registration.model.RegistrationService
import app.registration.data.local.LocalRegistrationSource
import registration.feature.data.SessionConflictChecker
import com.selbero.azimov.content.EventBus
import com.selbero.azimov.services.AttendeeManager
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.Logger
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

open class RegistrationRepository(
    private val registrationService: RegistrationService,
    private val localSource: LocalRegistrationSource,
    private val coroutineScope: CoroutineScope,
    private val config: RegistrationActionConfig,
    private val conflictChecker: SessionConflictChecker
) {
    /**
     * A hot subject: getUpdates subscribers only see registrations stored by set or by a sync
     * after they subscribe.
     */
    private val subject = PublishSubject.create<Registration>()
    private val capabilities = registrationService.capabilities
    /**
     * Lazy, so createRemoteActor, which subclasses can override, runs on the first send and not
     * while the constructor is running.
     */
    private val remoteInFlightActor by lazy {
        createRemoteActor()
    }

    init {
        AppUtils.runOnMainThread {
            EventBus.register(this)
        }
    }

    @com.squareup.otto.Subscribe
    open fun onAttendeeSyncAllData(syncAllData: AttendeeManager.ProfileChangedEvent) {
        // This send does not wait for the sync's result. A failed sync fails only its own request.
        // Exceptions thrown by the send itself go to SyncExceptionHandler, which just logs them.
        coroutineScope.launch(SyncExceptionHandler()) {
            remoteInFlightActor.send(RemoteSyncRequest())
        }
    }

    private class SyncExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.log("RegistrationRepository", "Caught exception during background sync: ${exception.message}")
        }
    }

    open fun getRegistrations(objectIdentifier: Set<ObjectIdentifier>): Flow<Registration> {
        return getRegistrationsFlow(objectIdentifier)
    }

    open fun getRegistrations() = getRegistrationsFlow(null)

    open fun getCapabilities(): Set<RegistrationService.Capability> = capabilities

    /**
     * Drops a registration only when it equals the one emitted just before it.
     */
    open fun getUpdates(): Observable<Registration> = subject.distinctUntilChanged()

    open suspend fun getLinkedRegistration(objectIdentifier: ObjectIdentifier): Registration? {
        // Waits for a remote sync before reading the local copy
        val request = RemoteSyncRequest()
        remoteInFlightActor.send(request)
        // await rethrows a failed sync, so in that case the local copy is never read.
        request.result.await()
        return localSource.get(objectIdentifier)
    }

    open suspend fun set(registration: Registration): Registration {
        // The conflict check runs before the service call, so anything it throws stops the write
        // before any remote or local change.
        if (config.isEnabled) {
            val all = localSource.getRegisteredIds()
            val candidates = localSource.getSessions(registration.objectIdentifier.id, all)
            conflictChecker.checkConflict(registration, candidates)
        }

        val updated = registrationService.set(registration)
        // Emits and returns what the local store saved, not the service's reply.
        val result = localSource.set(updated)
        subject.onNext(result)
        return result
    }

    protected open fun getRegistrationsFlow(identifiers: Set<ObjectIdentifier>?): Flow<Registration> {
        return channelFlow {
            // Uses Registration equality to skip repeats. For example, if local gives A, B and the
            // remote gives B, C, the flow emits A, B, C.
            val sent = LinkedHashSet<Registration>()
            // Sends each registration only once during the initial local and remote load
            val sendOnce: suspend ProducerScope<Registration>.(Registration) -> Unit = { registration ->
                if (sent.add(registration)) {
                    send(registration)
                }
            }
            // Starts the sync alongside the local read. runCatching turns a failed sync into a
            // result value, so the flow does not fail here.
            val remote = async {
                val request = RemoteSyncRequest()
                runCatching {
                    remoteInFlightActor.send(request)
                    request.result.await()
                }
            }
            val localError = runCatching {
                // first() takes only the local source's first inner flow and collects it to its
                // end.
                localSource.get(identifiers).first().collect {
                    sendOnce(it)
                }
            }.exceptionOrNull()
            val remoteError = remote.await().mapCatching { registrations ->
                if (getCapabilities().contains(RegistrationService.Capability.ActiveOnly)) {
                    localSource.get(identifiers).first().collect {
                        sendOnce(it)
                    }
                } else {
                    registrations
                        .filter { identifiers == null || identifiers.contains(it.objectIdentifier) }
                        .forEach { sendOnce(it) }
                }
            }.exceptionOrNull()
            // Clearing the set lets later local changes be sent again even when they equal an
            // earlier emission.
            sent.clear()
            // The flow fails only when both loads fail. One failure on its own is ignored and the
            // flow goes on to follow local changes.
            if (localError != null && remoteError != null) {
                close(RegistrationException(message = localError.message, cause = remoteError))
            } else {
                // Follows later local changes after the first emission
                localSource.get(identifiers)
                    .drop(1)
                    .flatMapLatest { it }
                    .collect { send(it) }
            }
        }
    }

    /**
     * Every remote sync goes through this one actor, so only one
     * registrationService.get() call runs at a time. Callers send a RemoteSyncRequest
     * and await its result; the actor completes or fails every request it receives.
     */
    protected open fun createRemoteActor(): SendChannel<RemoteSyncRequest> {
        return coroutineScope.actor<RemoteSyncRequest> {
            // Requests queued while a sync runs share its outcome
            val completeQueued = { registrations: List<Registration> ->
                while (!channel.isEmpty) {
                    // isEmpty can be out of date, so a failed tryReceive also ends the loop.
                    val queued = channel.tryReceive().getOrNull() ?: break
                    queued.result.complete(registrations)
                }
            }
            val failQueued = { e: Throwable ->
                while (!channel.isEmpty) {
                    val queued = channel.tryReceive().getOrNull() ?: break
                    queued.result.completeExceptionally(e)
                }
            }
            // Requests are handled one after another, so a new service call starts only after the
            // previous one has finished.
            for (request in channel) {
                try {
                    val activeOnly = getCapabilities().contains(RegistrationService.Capability.ActiveOnly)
                    val remoteRegistrations = registrationService.get()
                    // Every registration the local store returns after saving is also published on
                    // the subject.
                    val newRegistrations = localSource.set(remoteRegistrations, activeOnly).map {
                        subject.onNext(it)
                        it
                    }
                    request.result.complete(newRegistrations)
                    completeQueued(newRegistrations)
                } catch (e: Throwable) {
                    // Fails the current request and every queued one with the same error, so no
                    // waiter is left hanging.
                    request.result.completeExceptionally(e)
                    failQueued(e)
                }
            }
        }
    }

    /**
     * Carries one sync's outcome back to its caller. Several callers can be completed by a single
     * sync.
     */
    protected class RemoteSyncRequest {
        val result = CompletableDeferred<List<Registration>>()
    }

    companion object
}
