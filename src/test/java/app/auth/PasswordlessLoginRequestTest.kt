/*
 * Starts a loopback HTTP server with a LoginHandler for one conference and one known address, then
 * drives the passwordless-login use case against it through a real OkHttp client. The property
 * initializers create and start a new server for each test instance, and the @After hook stops it.
 * The tests check how each case maps to a PasswordlessLoginRequestResult: repeated requests, a
 * recaptcha token taken from the server's page, an unknown address and an unreachable host. They
 * also check which links the handler recorded as sent.
 */
package app.auth

import app.auth.data.remote.EBPasswordlessLoginService
import app.auth.domain.DefaultPasswordlessLoginUseCase
import app.auth.result.PasswordlessLoginRequestResult
import backend.LoginHandler
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class PasswordlessLoginRequestTest {

  /**
   * Port 0 lets the system pick a free port, which is read back below through http.address.
   */
  private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
  private val backend = LoginHandler.register(http, "demo-conf", listOf("lena.brandt@example.com"), emptyMap())
  /**
   * Properties initialize in order, so the server starts only after the handler is registered on
   * it.
   */
  private val baseUrl = "http://127.0.0.1:${http.address.port}/".also { http.start() }
  private val client = OkHttpClient()
  private val useCase = DefaultPasswordlessLoginUseCase(EBPasswordlessLoginService(client, baseUrl))

  @After
  fun stop() = http.stop(0)

  /**
   * blockingFirst waits for the use case's first emission, so every call returns its result
   * synchronously.
   */
  private fun send(email: String, token: String? = null) =
      useCase.sendEmail("demo-conf", email, token).blockingFirst()

  @Test
  fun repeatedRequestsAreChallengedUntilARecaptchaTokenComes() {
    // This address differs from the registered one only in case and still succeeds, and the final
    // check expects three lowercase entries, so the address is matched and recorded without regard
    // to case.
    assertEquals(PasswordlessLoginRequestResult.Success, send("Lena.Brandt@example.com"))
    assertEquals(PasswordlessLoginRequestResult.Success, send("lena.brandt@example.com"))
    // The third request in a row is challenged, and a token the server never issued is challenged
    // too.
    assertEquals(PasswordlessLoginRequestResult.RecaptchaChallenged, send("lena.brandt@example.com"))
    assertEquals(PasswordlessLoginRequestResult.RecaptchaChallenged, send("lena.brandt@example.com", "made-up"))

    val page = client.newCall(Request.Builder().url("${baseUrl}recaptcha").build()).execute().body()!!.string()
    // The token comes from the server's own recaptcha page, and only that token lets the next
    // request through.
    val token = Regex("token=([0-9a-f-]+)").find(page)!!.groupValues[1]

    assertEquals(PasswordlessLoginRequestResult.Success, send("lena.brandt@example.com", token))
    // Three successes give three sent links; the challenged requests sent nothing.
    assertEquals(List(3) { "lena.brandt@example.com" }, backend.sentLinks)
  }

  @Test
  fun unknownAttendeeOrUnreachableServerFails() {
    assertEquals(PasswordlessLoginRequestResult.Failure, send("nobody@example.com"))
    // The test expects nothing to listen on loopback port 1, and the use case reports the failed
    // connection as Failure rather than as an error.
    val unreachable = DefaultPasswordlessLoginUseCase(EBPasswordlessLoginService(client, "http://127.0.0.1:1/"))
    assertEquals(
        PasswordlessLoginRequestResult.Failure,
        unreachable.sendEmail("demo-conf", "lena.brandt@example.com", null).blockingFirst()
    )
    assertEquals(emptyList<String>(), backend.sentLinks)
  }
}
