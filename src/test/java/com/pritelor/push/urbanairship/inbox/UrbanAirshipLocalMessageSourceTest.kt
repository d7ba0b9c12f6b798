/*
 * Feeds hand-built rich push inboxes to UrbanAirshipLocalMessageSource through a BehaviorSubject
 * and checks the messages and unread counts it gives. The source is tested alone and behind
 * DefaultMessageRepository with its active-list and unread-count use cases.
 */
package com.pritelor.push.urbanairship.inbox

import android.os.Bundle
import android.os.Looper
import app.messages.data.DefaultMessageRepository
import app.messages.data.model.DefaultMessage
import app.messages.domain.ActiveMessageListUseCase
import app.messages.domain.DefaultUnreadCountUseCase
import com.urbanairship.richpush.RichPushInbox
import com.urbanairship.richpush.RichPushMessage
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class UrbanAirshipLocalMessageSourceTest {

    /**
     * A test inbox that starts with the given messages already in its list.
     */
    private class Inbox(vararg received: RichPushMessage) : RichPushInbox() {
        init {
            messages.addAll(received)
        }
    }

    private val sent = Date(1_700_000_000_000)

    @Before
    fun runInboxLoadsInPlace() {
        // Computation work runs on the calling thread, so the inbox loads before each assert
        // without waiting.
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun reset() {
        // Restores the default schedulers so that the next test starts without the override.
        RxJavaPlugins.reset()
    }

    @Test
    fun inboxMessagesAreListedWithTheirListingTextAndUnreadCount() {
        val extras = Bundle().apply { putString("com.urbanairship.listing.field1", "Doors open at 9") }
        val subject = BehaviorSubject.create<RichPushInbox>()
        // The source reads whichever inbox the subject holds, so the inbox can be pushed after the
        // source is built.
        val source = UrbanAirshipLocalMessageSource(subject)

        subject.onNext(Inbox(
            RichPushMessage("m1", "Welcome", extras, sent, null, false, false),
            RichPushMessage("m2", "Parking", Bundle(), sent, null, true, false),
            RichPushMessage("m3", "Old", Bundle(), sent, null, false, true)))

        // m3 is left out, the listing field in the extras becomes the third value, and a message
        // without that field gets null there.
        assertEquals(
            listOf(DefaultMessage("m1", "Welcome", "Doors open at 9", sent, false, false, null),
                DefaultMessage("m2", "Parking", null, sent, true, false, null)),
            source.getAllMessages().blockingFirst())
        // Only m1 counts: m2 is marked read and m3 is left out.
        assertEquals(1, source.getUnreadMessageCount().blockingFirst())
    }

    @Test
    fun airshipInboxIsLoadedOnceReady() {
        val subject = BehaviorSubject.create<RichPushInbox>()
        UrbanAirshipLocalMessageSource(subject)
        // Built with an empty subject, the source puts a loaded inbox into it once the main looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(emptyList<Any>(), subject.value!!.messages)
    }

    @Test
    fun inboxRepositoryListsOnlyActiveMessages() {
        val subject = BehaviorSubject.create<RichPushInbox>()
        val repository = DefaultMessageRepository(UrbanAirshipLocalMessageSource(subject))
        subject.onNext(Inbox(
            RichPushMessage("m1", "Welcome", Bundle(), sent, null, false, false),
            RichPushMessage("m2", "Expired", Bundle(), sent, Date(sent.time + 1000), false, false)))

        // The clock is set 2000 ms after sending, past m2's expiry at 1000 ms, so m2 is dropped.
        val active = ActiveMessageListUseCase(repository, currentTime = sent.time + 2000).activeMessages.blockingFirst()

        assertEquals(listOf("m1"), active.map { it.id })
        // The unread count still includes the expired m2, so it ignores expiry.
        assertEquals(2, DefaultUnreadCountUseCase(repository).unreadCount.blockingFirst())
    }
}
