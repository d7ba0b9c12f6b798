/*
 * Covers the bot store. CompoundDataList round-trips through its serialized string and also reads
 * an older form that has one array of ids per feed. BotMessageTable's migration from version 1
 * keeps existing rows while adding nullable columns. ConcurrentBotServiceRegistry dispatches a
 * query only to the repository registered under the given name.
 */
package app.bot.store

import android.database.sqlite.SQLiteDatabase
import io.reactivex.Flowable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BotMessageStoreTest {

    @Test
    fun compoundDataSurvivesSerializeAndDeserialize() {
        val items = listOf(CompoundDataItem(BotEntityType.SESSION, 101), CompoundDataItem(BotEntityType.LOCATION, 7))
        val restored = CompoundDataList()
        // Serialized from one list and deserialized into an empty one; the restored items must
        // keep their order.
        restored.deserialize(CompoundDataList(items).serialize())

        assertEquals(items, restored.feedItems)
        // getFeedItemsFor filters by entity type, keeping only the location item.
        assertEquals(listOf(CompoundDataItem(BotEntityType.LOCATION, 7)), restored.getFeedItemsFor(BotEntityType.LOCATION))
    }

    @Test
    fun olderFormatIsReadFromOneArrayPerFeed() {
        val restored = CompoundDataList()
        // The older form keys each feed by FEED_ plus the type name; items come out feed by feed,
        // each array in its own order.
        restored.deserialize("""{"FEED_session":[1,2],"FEED_speaker":[9]}""")

        assertEquals(
            listOf(CompoundDataItem(BotEntityType.SESSION, 1), CompoundDataItem(BotEntityType.SESSION, 2),
                CompoundDataItem(BotEntityType.SPEAKER, 9)),
            restored.feedItems)
    }

    @Test
    fun migrationFromVersionOneKeepsRowsAndAddsColumns() {
        // A null path gives an in-memory framework database.
        val db = SQLiteDatabase.create(null)
        // The table is created as at version 1, without the columns the migration adds.
        db.execSQL("""CREATE TABLE "bot_message" ("id" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,
            "guid" TEXT NOT NULL UNIQUE, "request_status" TEXT NOT NULL, "type" TEXT, "intent" TEXT,
            "received_timestamp" TEXT, "sent_timestamp" TEXT, "recipient_id" TEXT NOT NULL,
            "sender_id" TEXT NOT NULL, "text" TEXT NOT NULL, "data" TEXT)""")
        db.execSQL("INSERT INTO bot_message (guid, request_status, recipient_id, sender_id, text) VALUES ('g1', 'success', 'r', 's', 'hello')")

        // The !! is needed because getMigrationStatements returns null for a version it has no
        // steps for.
        BotMessageTable.getMigrationStatements(1)!!.forEach { db.execSQL(it) }

        db.rawQuery("SELECT text, context, additional_content FROM bot_message WHERE guid = ?", arrayOf("g1")).use {
            it.moveToFirst()
            assertEquals("hello", it.getString(0))
            // The added columns read null for rows that existed before the migration.
            assertNull(it.getString(1))
            assertNull(it.getString(2))
        }
        // From version 0 there are two statements; from version 3 there are none, shown by null.
        assertEquals(2, BotMessageTable.getMigrationStatements(0)!!.size)
        assertNull(BotMessageTable.getMigrationStatements(3))
    }

    @Test
    fun registryDispatchesToTheNamedServiceOnly() {
        val registry = ConcurrentBotServiceRegistry()
        val response = FailedBotApiResponse()
        registry.register("eventbase", object : BotMessageRepository {
            override fun queryMessages(query: BotQuery): Flowable<BotApiResponse> = Flowable.just(response)
        })

        registry.dispatch("eventbase", BotQuery("agenda")).test().assertValue(response)
        // A null query emits nothing and completes.
        registry.dispatch("eventbase", null).test().assertNoValues().assertComplete()
        // An unregistered name fails the returned Flowable with IllegalArgumentException; dispatch
        // itself does not throw, or test() would never be reached.
        registry.dispatch("other", BotQuery("agenda")).test().assertError(IllegalArgumentException::class.java)
    }
}
