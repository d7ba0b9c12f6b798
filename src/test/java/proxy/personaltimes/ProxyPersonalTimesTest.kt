/*
 * Checks that the proxy product's personal time module fetches the signed-in attendee's times from
 * the proxy. A stub HttpServer answers the personal_time context with one 30-minute block only
 * when the query carries the expected sso id and token. The init block points Settings2 at an
 * in-memory settings table that names the stub as proxy base and event code. It also clears the
 * cache, so no stored answer is reused. The test writes the credentials into SyncPrefs before
 * fetching, then clears the token to reach the failure path.
 */
package proxy.personaltimes

import android.content.ContentValues
import com.app.proxy.ProxyProductCustom
import com.selbero.azimov.Settings2
import com.selbero.azimov.content.CacheManager
import com.selbero.azimov.content.KeyValueStore
import com.selbero.azimov.services.SyncPrefs
import com.sun.net.httpserver.HttpServer
import i.f.s.personal.PersonalTimeModule
import net.sqlcipher.database.SQLiteDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * The personal times the proxy product registers, read from the attendee proxy.
 */
@RunWith(RobolectricTestRunner::class)
class ProxyPersonalTimesTest {

    // The proxy's personal_time method: attendee 601's one time block, nothing without a token.
    private val proxy = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/v1/personal_time/demo") { exchange ->
            val signedIn = exchange.requestURI.query.orEmpty().split('&').containsAll(listOf("sso_id=601", "sso_token=token"))
            val body = if (signedIn) {
                """{"data":{"personal_times":[{"id":"pt-1","name":"Calls","location":"Lobby",""" +
                    """"start_time":"2026-06-10 09:00:00","end_time":"2026-06-10 09:30:00"}]}}"""
            } else {
                """{"error_code":401,"error_message":"sso_id and sso_token are required"}"""
            }
            val bytes = body.toByteArray()
            // The declared length is the byte array's size, which must match what is written next.
            exchange.sendResponseHeaders(if (signedIn) 200 else 401, bytes.size.toLong())
            // Closing the response body through use ends the exchange.
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    private val product = object : ProxyProductCustom(RuntimeEnvironment.getApplication()) {
        // Crash reporting is the app's product's: a second reporter would start Sentry anew, without the app's module tags.
        override fun configureCrashReporting(crashReporting: app.lazy.logging.CrashReportManager) {}
    }

    init {
        val settings = SQLiteDatabase.create(null, "").apply {
            execSQL("CREATE TABLE settings_kv (key TEXT PRIMARY KEY, value TEXT, default_value TEXT)")
            // These two keys make the module's request land on the stub's personal_time context
            // for the demo event.
            mapOf("CONFIG_proxy_base_url" to "http://127.0.0.1:${proxy.address.port}/v1/", "CONFIG_proxy_event_code" to "demo")
                .forEach { (key, value) -> insert("settings_kv", null, ContentValues().apply { put("key", key); put("value", value) }) }
        }
        // From here on Settings2 reads its config from this table; tearDown passes null to detach
        // it again.
        Settings2.applyStore(KeyValueStore(settings, "settings_kv", "key", "value", "default_value"))
        // Clearing the cache here and in tearDown keeps an answer stored by one run from answering
        // another.
        CacheManager.getInstance().clearAll()
    }

    @After
    fun tearDown() {
        proxy.stop(0)
        Settings2.applyStore(null)
        CacheManager.getInstance().clearAll()
    }

    @Test
    fun theSignedInAttendeesPersonalTimesComeFromTheProxyAndAFailedAnswerIsAnError() {
        // The source is obtained before the credentials are written, so it must read them when
        // fetching, not when it is built.
        val source = product.getModule(PersonalTimeModule::class.java).getTimeSource()
        SyncPrefs.getCurrentPrefs().putString("external_user_id", "601")
        SyncPrefs.getCurrentPrefs().putString("external_token", "token")

        val times = source.fetchPersonalTimes().toList().blockingGet()
        assertEquals(listOf("pt-1"), times.map { it.id })
        assertEquals("Lobby", times[0].location)
        // 09:00 to 09:30 parses to two Date values 1 800 000 ms apart.
        assertEquals(30 * 60 * 1000L, times[0].endTime!!.time - times[0].startTime!!.time)

        SyncPrefs.getCurrentPrefs().putString("external_token", "")
        // With the token cleared, the stub answers 401, and the source ends in an error without
        // emitting any values.
        source.fetchPersonalTimes().test().assertNoValues().assertError(Exception::class.java)
    }
}
