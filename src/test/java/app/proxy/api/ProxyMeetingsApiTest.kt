/*
 * Calls ProxyApi through Retrofit against a real loopback HTTP server whose proxy handler forwards
 * to a file-backed backend. Both servers bind port 0, so the system picks a free port, and both
 * are stopped after each test. Attendee 603 takes part in one meeting and attendee 601 in two. An
 * empty token gets a 401 whose error body RetrofitErrorResponseParser reads, and for a successful
 * response the parser returns the body itself.
 */
package app.proxy.api

import backend.BackendServer
import backend.ProxyHandler
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Paths

class ProxyMeetingsApiTest {

    private val backend = BackendServer.start(0, Paths.get(BackendServer.DEFAULT_DATA))
    /**
     * A backlog of 0 leaves the connection queue length to the system default.
     */
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        ProxyHandler.register(this, backend)
        start()
    }

    // Built as ProxyApiServiceProvider builds it: Gson over the proxy's base URL.
    private val retrofit = Retrofit.Builder()
        .baseUrl("http://127.0.0.1:${http.address.port}/")
        .addConverterFactory(GsonConverterFactory.create())
        .build()
    private val api = retrofit.create(ProxyApi::class.java)

    @After
    fun stop() {
        http.stop(0)
        backend.stop()
    }

    @Test
    fun anAttendeeGetsTheMeetingsTheyTakePartIn() = runBlocking {
        val response = api.getMeetings("v1", "demo-conf", "603", "token")

        val meetings = response.body()!!.data!!.meetings
        assertEquals(listOf("m-702"), meetings.map { it.id })
        assertEquals("2026-06-10 14:00:00", meetings[0].startTime)
        assertEquals("Ines Costa", meetings[0].organizer!!.name)
        assertEquals("Garden Terrace", meetings[0].location!!.name)
        assertEquals("B12", meetings[0].dataExtensions!!.single().value)
    }

    @Test
    fun withoutATokenTheErrorBodyIsParsedAndASuccessfulBodyWins() = runBlocking {
        val parser = RetrofitErrorResponseParser(retrofit)
        val failed = api.getMeetings("v1", "demo-conf", "603", "")

        assertEquals(401, failed.code())
        val error = parser.parseMeetingsErrorResponse(failed)!!
        assertEquals(401, error.errorCode)
        assertNull(error.data)

        val ok = api.getMeetings("v1", "demo-conf", "601", "token")
        // Given a successful response, the parser returns that response's meetings, so callers can
        // pass it any response.
        assertEquals(listOf("m-701", "m-702"), parser.parseMeetingsErrorResponse(ok)!!.data!!.meetings.map { it.id })
    }
}
