/*
 * Runs a contact-me request end to end against a local backend. BackendServer serves its default
 * data, and ProxyHandler exposes it on an HttpServer bound to a free loopback port. A Retrofit
 * client of ProxyContactMeApi posts through that server. send maps any answer through
 * ContactMeSuccessMapper and any error through ContactMeErrorMapper, so every call ends in a
 * ContactMeResult instead of throwing.
 */
package proxy.contactme

import backend.BackendServer
import backend.ProxyHandler
import com.sun.net.httpserver.HttpServer
import contactme.ContactMeResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import proxy.contactme.data.ContactMeInterestData
import proxy.contactme.data.ProxyContactMeData
import proxy.contactme.data.ProxySubmitContactMeRequest
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Paths

class ContactMeRequestTest {

    private val backend = BackendServer.start(0, Paths.get(BackendServer.DEFAULT_DATA))
    /**
     * Port 0 picks a free port, which the base URL reads back from http.address; a backlog of 0
     * leaves the queue length to the system default.
     */
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    init {
        ProxyHandler.register(http, backend)
        http.start()
    }

    // The request pipeline of ProxyContactMeService: Gson and RxJava2 over the proxy, answers mapped
    // to a result, failures to an unsuccessful one.
    private val api = Retrofit.Builder()
        .baseUrl("http://127.0.0.1:${http.address.port}/")
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(ProxyContactMeApi::class.java)

    /**
     * blockingFirst waits on the calling thread for the single mapped result.
     */
    private fun send(ssoId: String, objectId: String?) = api.contactMe(
        ProxySubmitContactMeRequest(ssoId, "token", ProxyContactMeData(objectId, "exhibitor", ContactMeInterestData("Call me"))),
        "demo-conf"
    ).map(ContactMeSuccessMapper).onErrorReturn(ContactMeErrorMapper).blockingFirst()

    @After
    fun stop() {
        http.stop(0)
        backend.stop()
    }

    @Test
    fun aRequestIsTakenAndOneWithoutCredentialsOrObjectFails() {
        assertEquals(ContactMeResult(isSuccess = true), send("602", "701"))
        // An empty ssoId and a null objectId each come back as an unsuccessful result rather than
        // as an exception.
        assertEquals(ContactMeResult(isSuccess = false), send("", "701"))
        assertEquals(ContactMeResult(isSuccess = false), send("602", null))
    }
}
