/*
 * Exposes the Urban Airship rich push inbox as a reactive local message source. On construction it
 * waits for Airship to be ready, registers a listener and triggers a refresh. Each refresh reads
 * the inbox on the computation scheduler and pushes it into a BehaviorSubject. getAllMessages and
 * getUnreadMessageCount both map that same subject, so every subscriber sees the latest inbox and
 * is updated again on each change.
 */
package com.pritelor.push.urbanairship.inbox

import com.pritelor.push.messages.data.local.LocalDataSource
import app.messages.data.model.DefaultMessage
import app.messages.data.model.Message2 as Message
import com.urbanairship.UAirship
import com.urbanairship.richpush.RichPushInbox
import com.selbero.azimov.util.Logger
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

/**
 * Local message data source that uses Urban Airship's message inbox.
 *
 * @param inboxObservable the inbox
 */
open class UrbanAirshipLocalMessageSource(
    open val inboxObservable: BehaviorSubject<RichPushInbox> = BehaviorSubject.create()
): LocalDataSource {

    /**
     * Disposable.
     */
    protected open val disposable: CompositeDisposable = CompositeDisposable()

    /**
     * Registers for the latest inbox when Urban Airship is ready.
     */
    init {
        UAirship.shared(object : UAirship.OnReadyCallback {
            override fun onAirshipReady(airship: UAirship) {
                airship.inbox.addListener(inboxListener)
                // Loads the current inbox once, so subscribers get data without waiting for the
                // first change event.
                onInboxUpdated()
            }
        })
    }

    /**
     * Listener for inbox updates.
     */
    protected open val inboxListener: RichPushInbox.Listener = object: RichPushInbox.Listener {
        override fun onInboxUpdated() {
            // The qualified this calls the outer class's refresh, because the anonymous listener
            // declares its own onInboxUpdated.
            this@UrbanAirshipLocalMessageSource.onInboxUpdated()
        }
    }

    /**
     * Flowable of messages.
     */
    override fun getAllMessages(): Flowable<List<Message>> {
        // With LATEST, a slow consumer skips intermediate inbox snapshots. The BehaviorSubject
        // replays the newest inbox to new subscribers, and emits nothing until the first refresh.
        return inboxObservable.toFlowable(BackpressureStrategy.LATEST)
            .map(MessageMapper)
    }

    /**
     * Flowable of the unread count.
     */
    override fun getUnreadMessageCount(): Flowable<Int> {
        return inboxObservable.toFlowable(BackpressureStrategy.LATEST)
            .map(UnreadCountMapper)
    }

    /**
     * Subscribes for the messages from the inbox
     */
    protected open fun onInboxUpdated() {
        // Clearing disposes any fetch still in flight, so an older inbox cannot be emitted after a
        // newer one. Unlike dispose, clear leaves the composite usable for later adds.
        disposable.clear()
        disposable.add(Single.create(InboxSupplier)
            .subscribeOn(Schedulers.computation())
            .subscribe(Consumer {
                // Failures go to InboxErrorLogger and never reach the subject, so its subscribers
                // are not terminated.
                inboxObservable.onNext(it)
            }, InboxErrorLogger))
    }

    /**
     * Maps an inbox to a list of messages.
     */
    private object MessageMapper: Function<RichPushInbox, List<DefaultMessage>> {
        override fun apply(inbox: RichPushInbox): List<DefaultMessage> {
            return inbox.messages.map {
                val id = it.messageId
                val subject = it.title
                // The body is a listing field read from the message extras, so it can be null when
                // that key is absent.
                val body = it.extras.getString("com.urbanairship.listing.field1")

                DefaultMessage(
                    id,
                    subject,
                    body,
                    it.sentDate,
                    it.isRead,
                    it.isDeleted,
                    it.expirationDate
                )
            }
        }
    }

    /**
     * Maps an inbox to its unread count.
     */
    private object UnreadCountMapper: Function<RichPushInbox, Int> {
        override fun apply(inbox: RichPushInbox): Int {
            return inbox.getUnreadCount()
        }
    }

    /**
     * Inbox supplier.
     */
    private object InboxSupplier: SingleOnSubscribe<RichPushInbox> {
        override fun subscribe(emitter: SingleEmitter<RichPushInbox>) {
            // The shared instance is read inside the Single, so this lookup runs on the
            // computation thread.
            val inbox = UAirship.shared().inbox
            emitter.onSuccess(inbox)
        }
    }

    /**
     * Inbox error logger.
     */
    private object InboxErrorLogger: Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger.e("UrbanAirshipLocalMessageSource", "Error observed when loading inbox: ${t.message}")
        }
    }

}
