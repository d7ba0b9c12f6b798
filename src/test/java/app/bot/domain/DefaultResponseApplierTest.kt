/*
 * Checks DefaultResponseApplier. Applying a response to a pending message returns a copy whose
 * status is success or failed, depending on the response type. An ActionBotMessage keeps its type
 * and URI through the same call.
 */
package app.bot.domain

import android.net.Uri
import app.bot.message.ActionBotMessage
import app.bot.message.SimpleBotMessage
import app.bot.store.FailedBotApiResponse
import app.message.impl.DefaultMessage
import app.bot.store.CompoundDataList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DefaultResponseApplierTest {

    private val applier = DefaultResponseApplier()
    private val now = Date(1_700_000_000_000)
    /**
     * One successful response, shared by both tests.
     */
    private val success = DefaultMessage(true, now, "simple", null, null, "Hi", CompoundDataList(), null, null, null)

    @Test
    fun pendingQueryBecomesSuccessOrFailed() {
        val pending = SimpleBotMessage("g", "simple", "pending", null, now, now, "bot", "me", "agenda", null, null, null)

        // Comparing with copy shows that every field except the status is unchanged.
        assertEquals(pending.copy(messageStatus = "success"), applier.applyResponse(pending, success))
        assertEquals(pending.copy(messageStatus = "failed"), applier.applyResponse(pending, FailedBotApiResponse()))
    }

    @Test
    fun actionMessageKeepsItsKindAndUri() {
        val uri = Uri.parse("app://session?serial=101")
        val action = ActionBotMessage("g", "pending", "open", now, now, "me", "bot", "Open", uri, null, null, null)

        // The cast checks that the applier returns the same message class it was given.
        val applied = applier.applyResponse(action, success) as ActionBotMessage

        assertEquals("success", applied.messageStatus)
        assertEquals("action", applied.type)
        assertEquals(uri, applied.data)
    }
}
