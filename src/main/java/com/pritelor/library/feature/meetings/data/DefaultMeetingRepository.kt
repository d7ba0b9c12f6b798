/*
 * Keeps meetings in a local source and republishes them to Rx subscribers whenever a signal fires.
 * Event-bus handlers push sync requests into a conflated channel, and one coroutine loop consumes
 * them in turn, either copying remote meetings into the local source or emptying it. After each
 * write, sendLocal pushes onto the BehaviorSubject, so the shared observable rereads the local
 * source and emits only when the list differs. The init block registers for events and starts the
 * loop on the main thread.
 */
package com.pritelor.library.feature.meetings.data

import app.info.ObjectIdentifier
import app.lazy.create
import meeting.data.Meeting
import meeting.data.MeetingDataExtension
import meeting.data.MeetingDataSource
import meeting.data.MeetingListSource
import meeting.data.RemoteMeetingException
import com.selbero.azimov.content.EventBus
import com.selbero.azimov.services.AttendeeManager
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.Logger
import com.squareup.otto.Subscribe
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.rx2.rxObservable
import kotlinx.coroutines.runBlocking

/**
 * The default meeting repo
 *
 */
open class DefaultMeetingRepository(
    protected open val meetingServiceProvider: () -> MeetingListSource,
    protected open val localSource: MeetingDataSource,
    protected open val coroutineScope: CoroutineScope
) : MeetingRepository {

    /**
     * Starts with true so each new subscriber triggers a local read at once; the Boolean value
     * itself is ignored by the map.
     */
    protected val subject = BehaviorSubject.createDefault(true)

    /**
     * Conflated: if several requests arrive before the loop takes one, only the latest survives,
     * so a CLEAR then FETCH_REMOTE sent in quick succession runs just the fetch.
     */
    protected val syncChannel = Channel<SyncType>(Channel.CONFLATED)

    protected val meetingObservable: Observable<List<Meeting>> by create {
        subject.map {
            // runBlocking holds whichever thread emitted on the subject, such as the caller of
            // sendLocal, until the local read finishes.
            runBlocking {
                localSource.fetchMeetings()
            }
        }
            .distinctUntilChanged()
    }

    init {
        AppUtils.runOnMainThread {
            EventBus.register(this)

            createSyncJob()
        }
    }

    /**
     * Clears local meetings
     */
    protected suspend fun clearLocal() {
        // The write must come before sendLocal, otherwise subscribers would reread the old list.
        localSource.updateMeetings(emptyList())
        sendLocal()
    }

    /**
     * Fetches meetings from a remote source
     */
    protected suspend fun fetchRemote() {
        try {
            // Only RemoteMeetingException is caught here; other failures escape to the sync loop's
            // handler.
            val res = meetingServiceProvider().fetchMeetings()
            localSource.updateMeetings(res)
            sendLocal()
        } catch (e: RemoteMeetingException) {
            Logger.error("DefaultMeetingRepo", "Caught exception during remote fetch", e)
        }
    }


    /**
     * @see AttendeeManager.SyncFlags
     */
    @Subscribe
    open fun onAttendeeLogout(attendeeLogout: AttendeeManager.SyncFlags) {
        // This handler only logs, so a failed send is not retried.
        coroutineScope.launch(ClearExceptionHandler()) {
            syncChannel.send(SyncType.CLEAR)
        }
    }

    /**
     * @see AttendeeManager.ProfileChangedEvent
     */
    @Subscribe
    open fun onAttendeeSyncAllData(syncAllData: AttendeeManager.ProfileChangedEvent) {
        coroutineScope.launch {
            syncChannel.send(SyncType.FETCH_REMOTE)
        }
    }

    /**
     * Lets all subscribers know that meetings were loaded
     */
    protected fun sendLocal() {
        subject.onNext(true)
    }

    /**
     * @see MeetingRepository.getAllMeetings
     */
    override fun getAllMeetings(): Observable<List<Meeting>> {
        return meetingObservable
    }

    /**
     * @see MeetingRepository.getDataExtensions
     */
    override fun getDataExtensions(ids: List<ObjectIdentifier>): Observable<List<MeetingDataExtension>> {
        // Each subscription reads the local source once, emits that single list and then
        // completes.
        return rxObservable {
            send(
                localSource.fetchDataExtensions(ids)
            )
        }
    }

    /**
     * Creates the sync job
     */
    protected open fun createSyncJob() {
        coroutineScope.launch(SyncExceptionHandler()) {
            // Requests are handled one at a time, so a fetch and a clear never overlap.
            for (syncType in syncChannel) {
                when (syncType) {
                    SyncType.FETCH_REMOTE -> fetchRemote()
                    SyncType.CLEAR -> clearLocal()
                }
            }
        }
    }

    /**
     * The sync trigger type
     */
    protected enum class SyncType {
        FETCH_REMOTE,

        CLEAR
    }

    /**
     * Handles exceptions during background sync
     */
    private inner class SyncExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.error("DefaultMeetingRepo", "Caught exception during background sync", exception)
            // An exception ends the for loop, so a fresh job is launched to keep draining the
            // channel, which stays open and keeps any pending request.
            createSyncJob()
        }
    }

    /**
     * Handles exceptions while clearing
     */
    private class ClearExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.error("DefaultMeetingRepo", "Caught exception clearing meetings from the local source", exception)
        }
    }

    companion object
}
