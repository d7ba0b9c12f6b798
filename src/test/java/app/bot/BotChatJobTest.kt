package app.bot

import android.net.Uri
import android.view.View
import android.widget.EditText
import app.bot.presenter.BotFragment
import app.core.ComponentInitializer
import app.info.ProductBase
import app.resources.BotComponent
import app.ticket.BarcodeContract
import backend.EventDatabase
import com.pritelor.library.feature.bot.BotComponentFactory
import com.pritelor.library.feature.bot.BotComponentListener
import com.selbero.azimov.DualPanelActivity
import com.selbero.azimov.R
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.agenda.Nav
import com.selbero.azimov.content.AppInfo
import com.selbero.azimov.content.DatabaseManager
import com.selbero.azimov.content.AppPreferences
import com.selbero.azimov.util.Navigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import java.io.File
import start.Launcher

@RunWith(RobolectricTestRunner::class)
class BotChatJobTest {

    /** Registers the bot on the running product as the product subclass does, and its route as startup does. */
    private fun registerBot(product: ProductBase) {
        fun call(name: String, vararg args: Pair<Class<*>, Any>) =
            ProductBase::class.java.getDeclaredMethod(name, *args.map { it.first }.toTypedArray())
                .apply { isAccessible = true }.invoke(product, *args.map { it.second }.toTypedArray())
        call("registerComponentListener", Class::class.java to BotComponent::class.java,
            ComponentInitializer::class.java to BotComponentListener())
        call("registerBarcodeContract", Class::class.java to BotComponent::class.java,
            BarcodeContract::class.java to BotComponentFactory())
        call("registerComponentVersions")
    }

    /** Puts the backend's event database where a finished download leaves it (nothing downloads it yet). */
    private fun installEventDatabase(bytes: ByteArray) {
        val file = File(DatabaseManager.getDatabaseDirectory(RuntimeEnvironment.getApplication()), DatabaseManager.getDatabaseFileName())
        file.parentFile.mkdirs()
        file.writeBytes(bytes)
        AppPreferences.getInstance().putString("db_path_key" + AppInfo.getAppId(), file.path)
    }

    @Test
    fun aQueryOnTheBotRouteIsAnsweredByTheBackend() {
        Launcher.withBackend { backend ->
            installEventDatabase(EventDatabase.buildEventDatabase(backend.data, emptyMap()))
            val controller = Robolectric.buildActivity(DualPanelActivity::class.java).setup().also { this.controller = it }
            val activity = controller.get()
            registerBot(ProductBase.getInstance())
            assertEquals(BotFragment::class.java.name, Nav(Uri.parse("azimov:///bot?id=1")).className)

            Navigator.navigate(Nav(Uri.parse("azimov:///bot?id=1")))
            Launcher.settle()
            val chat = activity.supportFragmentManager.findFragmentById(ResourceIds.frame_master) as BotFragment

            chat.requireView().findViewById<EditText>(R.id.et_message).setText("keynote")
            chat.requireView().findViewById<View>(R.id.btn_send).performClick()
            Launcher.settle()

            val screen = Launcher.screenText(activity)
            assertTrue(screen.toString(), screen.contains("Here is what I found for \"keynote\"."))
            assertTrue(screen.toString(), screen.contains("Opening Keynote"))
        }
    }

    /** The chat's activity listens on the app's event bus; a failed test must not leave it to later tests' routes. */
    private var controller: ActivityController<DualPanelActivity>? = null

    /** The event database stays behind in static handles and preferences; later tests must not find it. */
    @After
    fun removeEventDatabase() {
        controller?.destroy()
        DatabaseManager.getDatabase()?.close()
        DatabaseManager.getStoredDatabaseFile().delete()
        AppPreferences.getInstance().remove("db_path_key" + AppInfo.getAppId())
        DatabaseManager.resetDatabaseHandle()
    }
}
