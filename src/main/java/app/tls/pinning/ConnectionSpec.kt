package app.tls.pinning

/**
 * The TLS versions the app's own connections may use: TLS 1.3 and 1.2, newest first. The cipher
 * suites are the platform's enabled ones.
 */
class ConnectionSpec(
    val tlsVersions: Array<String> = arrayOf("TLSv1.3", "TLSv1.2")
)
