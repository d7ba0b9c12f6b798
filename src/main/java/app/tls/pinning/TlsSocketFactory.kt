/*
 * Builds SSL sockets from a TLS context that is set up with the given trust managers, then narrows
 * each socket's enabled protocols to the spec's versions. Every createSocket overload creates its
 * socket through the context's factory and passes it through restrict, so every socket handed out
 * has been narrowed. Cipher suite queries go straight to that factory.
 */
package app.tls.pinning

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

/**
 * An SSL socket factory whose sockets trust what the given trust managers trust (the system's
 * when null) and speak only the TLS versions of the connection spec that the platform supports.
 */
class TlsSocketFactory(
    trustManagers: Array<TrustManager>?,
    private val spec: ConnectionSpec
) : SSLSocketFactory() {

    /**
     * Built once per factory, with no key managers (so no client certificate) and the default
     * random source. Under JSSE rules, a null trust manager array means the installed defaults are
     * used.
     */
    private val delegate: SSLSocketFactory = SSLContext.getInstance("TLS").run {
        init(null, trustManagers, null)
        socketFactory
    }

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    /**
     * This overload layers TLS over an already connected socket, and its result is narrowed like
     * the others.
     */
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket =
        restrict(delegate.createSocket(s, host, port, autoClose))

    override fun createSocket(host: String, port: Int): Socket =
        restrict(delegate.createSocket(host, port))

    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket =
        restrict(delegate.createSocket(host, port, localHost, localPort))

    override fun createSocket(host: InetAddress, port: Int): Socket =
        restrict(delegate.createSocket(host, port))

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket =
        restrict(delegate.createSocket(address, port, localAddress, localPort))

    /**
     * An unconnected socket is narrowed here too, before any handshake can happen.
     */
    override fun createSocket(): Socket = restrict(delegate.createSocket())

    /**
     * Keeps the spec's order but drops versions the socket does not support. For example, a socket
     * supporting TLSv1.2 and TLSv1.3 gets both, newest first, while one supporting only TLSv1.2
     * gets just that. A socket that is not an SSLSocket passes through unchanged.
     */
    private fun restrict(socket: Socket): Socket {
        if (socket is SSLSocket) {
            val supported = socket.supportedProtocols.toSet()
            socket.enabledProtocols = spec.tlsVersions.filter { it in supported }.toTypedArray()
        }
        return socket
    }
}
