/*
 * Validates certificate chains on SDKs below 24 through the plain X509TrustManager interface: the
 * platform default manager checks each chain first, and a PinValidator then checks it against the
 * pin hashes. Any failure comes out as a CertificateException. Only the two-argument checks exist,
 * so no socket or engine context reaches the system manager.
 */
package app.tls.pinning

import android.annotation.SuppressLint
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * For SDK below 24.
 *
 */
@SuppressLint("CustomX509TrustManager")
class LegacyPinningTrustManager(
    private val hashes: Array<String>
) : X509TrustManager {
    /**
     * Must stay above validator, which reads it during construction.
     */
    private val systemTrustManager: X509TrustManager = loadSystemTrustManager()
    private val validator: PinValidator = PinValidator(this.systemTrustManager)

    /**
     * Same lookup as the SDK 24+ manager but only requires an X509TrustManager; a wrong count or
     * type throws IllegalStateException past the catch.
     */
    private fun loadSystemTrustManager(): X509TrustManager =
        try {
            val trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)

            val trustManagers = trustManagerFactory.trustManagers
            check(trustManagers.size == 1 && trustManagers[0] is X509TrustManager) {
                "Unexpected default trust managers:${trustManagers.contentToString()}"
            }

            trustManagers[0] as X509TrustManager
        } catch (e: GeneralSecurityException) {
            throw SecurityException("No System TLS", e) // The system has no TLS. Just give up.
        }

    @Throws(CertificateException::class)
    override fun checkClientTrusted(chain: Array<X509Certificate>?, authType: String) {
        try {
            systemTrustManager.checkClientTrusted(chain, authType)
            validator.check(chain, hashes)
        } catch (e: Exception) {
            throw CertificateException(e)
        }
    }

    @Throws(CertificateException::class)
    override fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String) {
        try {
            // A system rejection skips the pin check; both outcomes are rewrapped so callers see
            // one exception type.
            systemTrustManager.checkServerTrusted(chain, authType)
            validator.check(chain, hashes)
        } catch (e: Exception) {
            throw CertificateException(e)
        }
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> = systemTrustManager.acceptedIssuers
}
