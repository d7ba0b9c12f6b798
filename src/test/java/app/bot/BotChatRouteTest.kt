/*
 * Covers the bot feature with an event database built from the test backend's data and written
 * where the app looks for a downloaded one. Launching DualPanelActivity on the bot route must show
 * the BotFragment with its send button. The product's bot component must turn the backend's answer
 * to a query into a compound message whose session tiles link to events. The activity controller
 * and the database live in a field and in static state, so the @After hook tears both down.
 */
package app.bot

import android.view.View
import app.bot.presenter.BotFragment
import backend.EventDatabase
import com.selbero.azimov.DualPanelActivity
import com.selbero.azimov.R
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.content.AppInfo
import com.selbero.azimov.content.DatabaseManager
import com.selbero.azimov.content.AppPreferences
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import java.io.File
import start.Launcher
import android.net.Uri
import app.agenda.items.CompoundBotMessage
import app.agenda.items.SessionCompoundBotResult
import app.bot.domain.PageInfo
import app.bot.store.BotQuery
import app.core.ext.getScreenComponent
import app.core.model.Product
import app.resources.BotComponent
import com.pritelor.library.feature.bot.BotComponentFactory
import org.junit.Assert.assertEquals

@RunWith(RobolectricTestRunner::class)
class BotChatRouteTest {

    /** Puts the backend's event database where a finished download leaves it (nothing downloads it yet). */
    private fun installEventDatabase(bytes: ByteArray) {
        // The directory and file name come from DatabaseManager, so the app's own lookup finds
        // this file.
        val file = File(DatabaseManager.getDatabaseDirectory(RuntimeEnvironment.getApplication()), DatabaseManager.getDatabaseFileName())
        // mkdirs does nothing if the directory exists, and writeBytes replaces any earlier file.
        file.parentFile.mkdirs()
        file.writeBytes(bytes)
        // The path is stored under a key that ends with the app id; the @After hook removes the
        // same key.
        AppPreferences.getInstance().putString("db_path_key" + AppInfo.getAppId(), file.path)
    }

    /**
     * The product registers the bot screen; its chat opens on the bot's route. (A query is not sent:
     * the chat looks its bot up in DatabaseBotStore, whose table and column names are blank in the
     * first commit and stay so.)
     */
    @Test
    fun theBotRouteOpensTheChat() {
        Launcher.withBackend { backend ->
            installEventDatabase(EventDatabase.buildEventDatabase(backend.data, emptyMap()))
            val intent = Launcher.intentFor(RuntimeEnvironment.getApplication(), "/bot?id=1")
            // setup drives the activity through create, start and resume, and the controller is
            // stored before any assertion runs.
            val controller = Robolectric.buildActivity(DualPanelActivity::class.java, intent).setup().also { this.controller = it }
            // A second of settling lets the route's fragment transaction finish before the master
            // frame is read.
            Launcher.settle(1000)
            val chat = controller.get().supportFragmentManager.findFragmentById(ResourceIds.frame_master)
            assertTrue(chat is BotFragment)
            assertTrue(chat!!.requireView().findViewById<View>(R.id.btn_send).isShown)
        }
    }

    /**
     * What runs below the chat (which cannot reach it: it finds no bot, see above): the product's
     * bot service signs in to the backend, asks it, and its answer becomes the chat's session tiles.
     */
    @Test
    fun theBotServiceAsksTheBackendAndItsAnswerBecomesSessionTiles() {
        Launcher.withBackend { backend ->
            installEventDatabase(EventDatabase.buildEventDatabase(backend.data, emptyMap()))
            val bot = Product.getInstance().getScreenComponent(BotComponent::class.java)
            // blockingFirst waits for the service's first answer to the keynote query.
            val answer = bot.botQueryExecutor().dispatch(BotComponentFactory.SERVICE_EVENTBASE, BotQuery("keynote")).blockingFirst()
            // The transform needs a PageInfo; this one describes bot 1.
            val page = object : PageInfo {
                override fun getId() = 1L
                override fun getUri() = Uri.EMPTY
                override fun getSlug() = "1"
                override fun getTitle() = "Event assistant"
            }
            val message = bot.responseTransformer().transform("me", page, answer)
                .flatMap { bot.chatMessageSource().create(it) }.blockingFirst() as CompoundBotMessage
            // single with a predicate fails unless exactly one tile carries that title.
            val tile = message.resolvedResults.map { it as SessionCompoundBotResult }.single { it.title == "Opening Keynote" }
            // The tile links to the event route with the session's serial.
            assertEquals(Uri.parse("/event?serial=101"), tile.link)
        }
    }

    /** The chat's activity listens on the app's event bus; a failed test must not leave it to later tests' routes. */
    private var controller: ActivityController<DualPanelActivity>? = null

    /** The event database stays behind in static handles and preferences; later tests must not find it. */
    @After
    fun removeEventDatabase() {
        // The activity is destroyed first, then the database is closed, its file deleted, its path
        // removed and the handle reset, so the next test opens nothing from this one.
        controller?.destroy()
        // The safe call skips the close when no database was opened.
        DatabaseManager.getDatabase()?.close()
        DatabaseManager.getStoredDatabaseFile().delete()
        AppPreferences.getInstance().remove("db_path_key" + AppInfo.getAppId())
        DatabaseManager.resetDatabaseHandle()
    }
}
