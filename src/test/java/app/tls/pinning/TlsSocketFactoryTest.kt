/*
 * Checks that sockets from TlsSocketFactory enable only the protocol versions their ConnectionSpec
 * allows. With the default spec, that is some non-empty subset of TLSv1.3 and TLSv1.2; with an
 * explicit list, it is exactly that list.
 */
package app.tls.pinning

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import javax.net.ssl.SSLSocket

class TlsSocketFactoryTest {
    @Test
    fun socketsSpeakOnlyTheSpecsTlsVersions() {
        val socket = TlsSocketFactory(null, ConnectionSpec()).createSocket() as SSLSocket
        val enabled = socket.enabledProtocols.toSet()
        assertTrue(enabled.isNotEmpty())
        assertTrue(enabled.all { it == "TLSv1.3" || it == "TLSv1.2" })
        socket.close()

        val only12 = TlsSocketFactory(null, ConnectionSpec(arrayOf("TLSv1.2"))).createSocket() as SSLSocket
        assertEquals(listOf("TLSv1.2"), only12.enabledProtocols.toList())
        only12.close()
    }
}
